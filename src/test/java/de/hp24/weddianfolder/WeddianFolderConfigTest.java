/*
 * Robolectric tests of WeddianFolderConfigActivity: editing and saving the folder's couple, date
 * and place, the owner-only save, and the folder a new account gets. Saving writes the fields
 * under weddianFolder/<id>, copies the couple, date and coordinates into the default shared
 * preferences, and broadcasts to CountdownWidgetProvider. The screen then finishes with the folder
 * id. The folder comes from the WEDDIAN_FOLDER_ID extra, or from the user's weddianFolderId when
 * no extra is given.
 */
package de.hp24.weddianfolder;

import static de.hp24.weddianfolder.WeddianFolderTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import de.hp24.AppTest;
import de.hp24.account.AccountActivity;
import de.hp24.widget.CountdownWidgetProvider;
import de.teldalia.hp24.R;

/** Folder settings with the owner check, folder into the preferences and the widget. */
public class WeddianFolderConfigTest extends AppTest {

    @Test
    public void ownerSetsCoupleDateAndPlaceWhichSurviveTheReturnFromThePicker() {
        WeddianFolderActivity hub = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        idle();
        // The hub's edit action supplies the folder id the config screen edits; the test takes it
        // from the started intent and does not choose it.
        shadowOf(hub).clickMenuItem(R.id.action_edit);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        String folderId = intent.getStringExtra("WEDDIAN_FOLDER_ID");

        ActivityController<WeddianFolderConfigActivity> controller = Robolectric.buildActivity(WeddianFolderConfigActivity.class, intent).setup();
        idle();
        WeddianFolderConfigActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentView).getVisibility());
        ((EditText) activity.findViewById(R.id.bridalCouple)).setText("Anna & Ben");

        activity.findViewById(R.id.weddingDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (2031, 5, 14) is 14 June 2031; it is saved as
        // "20310614" and stored in the preferences as "2031-06-14".
        datePicker.updateDate(2031, 5, 14);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // the place picker stand-in answers with the place's extras, while the screen was stopped
        activity.findViewById(R.id.weddingPlace).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The result below must be delivered for this started intent and its request code.
        assertEquals(107, picker.requestCode);
        // The screen is stopped and restarted before the result arrives and resumed after it, the
        // order Android uses when the picker covers the screen; the couple text typed earlier must
        // still be there afterwards.
        controller.pause().stop();
        Intent place = new Intent()
                .putExtra("placeId", "p7")
                .putExtra("placeName", "Schloss")
                .putExtra("placeAddress", "Allee 1")
                .putExtra("latitude", 50.5)
                .putExtra("longitude", 8.25);
        controller.restart();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, place);
        controller.resume();
        idle();
        // The place field joins placeName and placeAddress with ", ": "Schloss" and "Allee 1" give
        // "Schloss, Allee 1".
        assertEquals("Schloss, Allee 1", ((EditText) activity.findViewById(R.id.weddingPlace)).getText().toString());
        assertEquals("Anna & Ben", ((EditText) activity.findViewById(R.id.bridalCouple)).getText().toString());

        activity.findViewById(R.id.buttonSave).performClick();
        idle();

        Map<String, Object> folder = map(db("weddianFolder/" + folderId));
        assertEquals("Anna & Ben", folder.get("bridalCouple"));
        assertEquals("20310614", folder.get("weddingDate"));
        assertEquals("Schloss, Allee 1", folder.get("weddingPlace"));
        assertEquals("p7", folder.get("weddingPlaceId"));
        assertEquals(50.5, ((Number) folder.get("weddingLatitude")).doubleValue(), 0.0001);
        // Saving also records the current user as OWNER in the folder's users map.
        assertEquals("OWNER", map(folder.get("users")).get(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(folderId, shadowOf(activity).getResultIntent().getStringExtra("WEDDIAN_FOLDER_ID"));

        // preferences and the widget broadcast
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Anna & Ben", prefs.getString("preferences_bridal_couple", null));
        assertEquals("2031-06-14", prefs.getString("preferences_wedding_date", null));
        // Coordinates are kept as floats in the preferences, hence the float comparison with a
        // tolerance.
        assertEquals(50.5f, prefs.getFloat("preferences_latitude", 0), 0.0001f);
        assertEquals(8.25f, prefs.getFloat("preferences_longitude", 0), 0.0001f);
        // Only the last broadcast is checked; it carries the action "hza.settings.updated" and
        // names the widget provider as its component.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("hza.settings.updated", broadcast.getAction());
        assertEquals(CountdownWidgetProvider.class.getName(), broadcast.getComponent().getClassName());
    }

    @Test
    public void onlyTheOwnerMaySave() {
        // The user's folder f1 holds a couple name and lists the user as MEMBER.
        String uid = signIn();
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue("f1");
        FirebaseDatabase.getInstance().getReference("weddianFolder/f1/bridalCouple").setValue("Carla & Dan");
        FirebaseDatabase.getInstance().getReference("weddianFolder/f1/users/" + uid).setValue("MEMBER");
        idle();

        // Built without an extra, the screen edits the user's own folder f1; a member sees its
        // data but gets the owner info instead of a save button.
        WeddianFolderConfigActivity member = Robolectric.buildActivity(WeddianFolderConfigActivity.class).setup().get();
        idle();
        assertEquals("Carla & Dan", ((EditText) member.findViewById(R.id.bridalCouple)).getText().toString());
        assertEquals(View.GONE, member.findViewById(R.id.buttonSave).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.ownerInfo).getVisibility());

        FirebaseDatabase.getInstance().getReference("weddianFolder/f1/users/" + uid).setValue("OWNER");
        idle();
        WeddianFolderConfigActivity owner = Robolectric.buildActivity(WeddianFolderConfigActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, owner.findViewById(R.id.buttonSave).getVisibility());
        ((EditText) owner.findViewById(R.id.bridalCouple)).setText("  Carla & Dora ");
        owner.findViewById(R.id.buttonSave).performClick();
        idle();
        // The couple name is trimmed before saving: "  Carla & Dora " is stored as "Carla & Dora".
        assertEquals("Carla & Dora", db("weddianFolder/f1/bridalCouple"));

        // another folder, opened from the folder list, follows the role in that folder
        FirebaseDatabase.getInstance().getReference("weddianFolder/f2/users/" + uid).setValue("MEMBER");
        idle();
        // The folder given by the extra takes precedence over the user's own, so the role is read
        // in f2, where the user is only a member, and save stays hidden even though the user owns
        // f1.
        WeddianFolderConfigActivity other = Robolectric.buildActivity(WeddianFolderConfigActivity.class,
                new Intent().putExtra("WEDDIAN_FOLDER_ID", "f2")).setup().get();
        idle();
        assertEquals(View.GONE, other.findViewById(R.id.buttonSave).getVisibility());
    }

    /** A new account's folder is recorded, and the config screen opened on it uses it. */
    @Test
    public void newAccountsFolderIsTheOneTheSettingsScreenEdits() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        // The sign-in button starts an account chooser for a result; answering it with account
        // extras signs the user in and leads on to the config screen.
        account.findViewById(R.id.signInButton).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(account).getNextStartedActivityForResult();
        shadowOf(account).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "anna@example.org").putExtra("givenName", "Anna"));
        final ShadowActivity shadow = shadowOf(account);
        // Sign-in and folder creation finish later, so the test waits until the account screen has
        // started its next activity for a result.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String folderId = (String) db("users/" + uid + "/weddianFolderId");
        assertNotNull(folderId);
        Intent config = shadow.getNextStartedActivityForResult().intent;
        assertEquals(folderId, config.getStringExtra("WEDDIAN_FOLDER_ID"));

        WeddianFolderConfigActivity activity = Robolectric.buildActivity(WeddianFolderConfigActivity.class, config).setup().get();
        idle();
        // Exactly one folder exists both before and after saving, so the config screen edits the
        // new account's folder rather than creating another.
        assertEquals(1, map(db("weddianFolder")).size());
        ((EditText) activity.findViewById(R.id.bridalCouple)).setText("Anna & Ben");
        activity.findViewById(R.id.buttonSave).performClick();
        idle();
        assertEquals("Anna & Ben", db("weddianFolder/" + folderId + "/bridalCouple"));
        assertEquals(1, map(db("weddianFolder")).size());
    }
}
