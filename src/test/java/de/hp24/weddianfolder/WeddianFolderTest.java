/*
 * Robolectric tests for the folder hub screen. A first start signs in anonymously, writes the user
 * record, a folder the user owns and a default day schedule with seven items, and starts the
 * sign-in wizard. Later starts show the account snackbar only once the stored reminder time is old
 * enough. The tests also check that tiles and menu items start their screens with the folder id,
 * that a stored folder id is reused without creating a folder, and that a stored token signs in a
 * non-anonymous user who is never reminded.
 */
package de.hp24.weddianfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import de.hp24.AppTest;
import de.hp24.Ui;
import de.hp24.account.AccountActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.budget.BudgetActivity;
import de.hp24.weddianfolder.daysschedule.DaysScheduleListActivity;
import de.hp24.wizard.WizardActivity;
import de.teldalia.hp24.R;

/** Folder hub, account reminder, user and new folder, fragment host. */
public class WeddianFolderTest extends AppTest {

    /** Shows the tiles after layout and returns the tile whose title is the given text. */
    static View tile(RecyclerView list, String title) {
        // Measuring and laying out at a fixed 1000 by 5000 size makes the RecyclerView bind its
        // tile views. Before layout getChildCount is zero, so the search would find nothing. The
        // tall height leaves room for tiles further down.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        // A missing tile fails with its title in the message, instead of returning null and
        // failing later at performClick.
        throw new AssertionError("no tile " + title);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        // Unchecked cast of a database value to its children by key. A non-map value throws
        // ClassCastException, and null stays null.
        return (Map<String, Object>) value;
    }

    @Test
    public void firstOpenSignsInAnonymouslyBuildsFolderAndShowsTilesAndReminder() {
        // setup drives the activity through create, start and resume before the checks run.
        WeddianFolderActivity activity = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        idle();
        // the first reminder is the sign-in wizard
        assertEquals("signin", Ui.started(activity, WizardActivity.class).getStringExtra(WizardActivity.EXTRA_WIZARD_TYPE));
        // On the first start the wizard takes the place of the snackbar, so the reminder text must
        // not be on screen.
        assertFalse(shows(activity.getWindow().getDecorView(), "Sichere deine Planung"));

        // anonymous user, new folder with its first day schedule
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Both the folder id and the created field must be stored under the new user's uid, and
        // the user must be marked OWNER in that folder.
        String folderId = (String) db("users/" + uid + "/weddianFolderId");
        assertNotNull(folderId);
        assertNotNull(db("users/" + uid + "/created"));
        assertEquals("OWNER", db("weddianFolder/" + folderId + "/users/" + uid));
        // Exactly one folder may exist under weddianFolder, so the first start creates a single
        // folder only.
        assertEquals(1, map(db("weddianFolder")).size());
        Map<String, Object> schedules = map(db("daysSchedule/" + folderId));
        assertEquals(1, schedules.size());
        String scheduleId = schedules.keySet().iterator().next();
        assertEquals("Hochzeitsfeier", map(schedules.get(scheduleId)).get("eventName"));
        Map<String, Object> items = map(db("dayItems/" + folderId + "/" + scheduleId));
        // The default schedule holds seven items. The loop looks for the one named Getting Ready
        // and needs its start time 10:00 and an order value. If that name appeared twice, the last
        // match would decide.
        assertEquals(7, items.size());
        boolean gettingReady = false;
        for (Object item : items.values()) {
            if ("Getting Ready".equals(map(item).get("name"))) {
                gettingReady = "10:00".equals(map(item).get("fromTime")) && map(item).get("order") != null;
            }
        }
        assertTrue(gettingReady);

        // tiles open their screens with the folder id
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The budget tile must pass the folder id and set the flag that marks the start as coming
        // from the folder.
        tile(list, "Budgetplaner").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BudgetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(folderId, started.getStringExtra("WEDDIAN_FOLDER_ID"));
        assertTrue(started.getBooleanExtra("FROM_WEDDIAN_FOLDER", false));
        tile(list, "Tagespläne").performClick();
        assertEquals(DaysScheduleListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // menu: edit opens the settings of this folder, account the account screen
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeddianFolderConfigActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(folderId, started.getStringExtra("WEDDIAN_FOLDER_ID"));
        shadowOf(activity).clickMenuItem(R.id.action_account);
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // again the same day nothing; a day later the reminder, whose action opens the account screen
        WeddianFolderActivity again = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        idle();
        assertFalse(shows(again.getWindow().getDecorView(), "Sichere deine Planung"));
        assertNull(shadowOf(again).getNextStartedActivity());
        // Moving the stored reminder time back by two days (2 × 86400000 ms) makes the next start
        // show the snackbar.
        PreferencesUtils.setPreference(app, "internal_account_reminder", System.currentTimeMillis() - 2 * 86400000L);
        root = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get().getWindow().getDecorView();
        idle();
        assertTrue(shows(root, "Sichere deine Planung mit einem Weddian Account."));
        // The action is looked up by the support design snackbar id; its click must lead to the
        // account screen.
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the same user keeps the same folder
        assertEquals(1, map(db("weddianFolder")).size());
    }

    @Test
    public void storedFolderIdIsUsedAndFragmentHostShowsItsSchedules() {
        // The folder id f1 and one schedule named Standesamt are written before the hub starts.
        String uid = signIn();
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue("f1");
        FirebaseDatabase.getInstance().getReference("daysSchedule/f1/s1/eventName").setValue("Standesamt");
        idle();

        WeddianFolderActivity hub = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        idle();
        // With a folder id already stored, the hub must not create any folder node.
        assertEquals(null, db("weddianFolder"));
        tile((RecyclerView) hub.findViewById(R.id.recyclerView), "Tagespläne").performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();

        // the folder id reaches the fragment put into fragmentContainer
        ActivityController<DaysScheduleListActivity> controller = Robolectric.buildActivity(DaysScheduleListActivity.class, intent).setup();
        idle();
        DaysScheduleListActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment in fragmentContainer must get the folder id as its weddianFolderId argument
        // and show the schedule written above.
        assertEquals("f1", fragment.getArguments().getString("weddianFolderId"));
        assertTrue(shows(activity.getWindow().getDecorView(), "Standesamt"));

        // a later start with the same folder keeps the fragment
        controller.stop().start();
        idle();
        assertTrue(fragment == activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }
    @Test
    public void storedTokenSignsInTheAccountWhichIsNotReminded() {
        // A stored token is present before the first start, so sign-in must use it instead of
        // signing in anonymously.
        PreferencesUtils.storeToken(app, "google:token-user@example.org");
        WeddianFolderActivity activity = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertFalse(user.isAnonymous());
        // The signed-in user's email must match the one stored in the token.
        assertEquals("token-user@example.org", user.getEmail());
        // This user also gets a folder they own and the tile list, but no account reminder.
        String folderId = (String) db("users/" + user.getUid() + "/weddianFolderId");
        assertEquals("OWNER", db("weddianFolder/" + folderId + "/users/" + user.getUid()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerView).getVisibility());
        assertFalse(shows(activity.getWindow().getDecorView(), "Sichere deine Planung"));
    }
}
