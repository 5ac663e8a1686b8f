/*
 * Creates a new shared folder in the Firebase Realtime Database: a pushed key under /weddianFolder
 * gets a folder whose user map names the given user as owner. Only after that write succeeds does
 * it write a default day schedule with seven timed items into a separate database, keyed by folder
 * id, and then pass the new id to the listener. If the write fails, the listener gets the task's
 * exception instead.
 */
package de.hp24.weddianfolder;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.signin.Role;
import de.hp24.signin.WeddianFolder;
import de.hp24.weddianfolder.daysschedule.DayItem;
import de.hp24.weddianfolder.daysschedule.DaysSchedule;
import de.weddian.utils.FirebaseOrderUtils;

import java.util.HashMap;
import java.util.Map;

public class NewWeddianFolderBuilder {

	public static void buildSchema(FirebaseUser user, final OnFolderFinishedListener onFolderFinishedListener) {
		DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("/weddianFolder");
		// push creates a unique key on the client, so the id is known and logged before anything
		// is written.
		DatabaseReference weddianFolderIdRef = databaseReference.push();
		final String weddianFolderId = weddianFolderIdRef.getKey();
		Log.i("HZP", "New Weddian Folder Id created: " + weddianFolderId);
		weddianFolderIdRef.setValue(createWeddianFolder(user.getUid()))
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						if (task.isSuccessful()) {
							// The schedule writes are started but not awaited, so the listener can
							// run before they reach the server.
							createFirstDaySchedule(weddianFolderId);
							onFolderFinishedListener.onFolderFinished(weddianFolderId);
						} else {
							onFolderFinishedListener.onFolderFailed(task.getException());
						}
					}
				});
	}

	private static WeddianFolder createWeddianFolder(String userId) {
		WeddianFolder weddianFolder = new WeddianFolder();
		Map<String, String> users = new HashMap<>();
		// The user map goes from user id to role name; the creator is the only entry, as OWNER.
		users.put(userId, Role.OWNER.name());
		weddianFolder.setUsers(users);
		return weddianFolder;
	}

	private static void createFirstDaySchedule(String weddianFolderId) {
		DatabaseReference firstDayScheduleRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://folder-db.example/daysSchedule");
		// One schedule under the folder id, with a pushed key that the day items below reuse as
		// their parent path.
		firstDayScheduleRef = firstDayScheduleRef.child(weddianFolderId).push();

		DaysSchedule daysSchedule = new DaysSchedule();
		daysSchedule.setDate(null);
		daysSchedule.setEventName("Hochzeitsfeier");
		firstDayScheduleRef.setValue(daysSchedule);

		DatabaseReference dayItemRef = FirebaseDatabase.getInstance()
				.getReferenceFromUrl("https://folder-db.example/dayItems")
				.child(weddianFolderId)
				.child(firstDayScheduleRef.getKey());

		// Seven entries from 10:00 to 20:00, each stored under its own generated key below the
		// schedule's key; the order field comes from FirebaseOrderUtils with time and name.
		dayItemRef.push().setValue(create("10:00", "Getting Ready"));
		dayItemRef.push().setValue(create("13:00", "Kirchliche Trauung"));
		dayItemRef.push().setValue(create("14:00", "Sektempfang und Gratulationen"));
		dayItemRef.push().setValue(create("15:00", "Anschneiden der Hochzeitstorte"));
		dayItemRef.push().setValue(create("16:30", "Fototermin"));
		dayItemRef.push().setValue(create("18:00", "Essen"));
		dayItemRef.push().setValue(create("20:00", "Reden und Abendprogramm"));
	}

	private static DayItem create(String fromTime, String name) {
		DayItem dayItem = new DayItem();
		dayItem.setFromTime(fromTime);
		dayItem.setName(name);
		dayItem.setOrder(FirebaseOrderUtils.orderKey(fromTime, null, name));
		return dayItem;
	}

	public interface OnFolderFinishedListener {

		void onFolderFinished(String weddianFolderId);

		void onFolderFailed(Exception exception);

	}

}
