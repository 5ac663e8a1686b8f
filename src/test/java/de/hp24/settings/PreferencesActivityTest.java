/*
 * Checks the settings screens by tapping preference rows by title and answering their dialogs,
 * then reads the stored values back through PreferencesUtils. The first test enters settings from
 * the home countdown row and returns to a fresh home to see the values shown. The second follows
 * the notification switches into FirebaseMessaging topic subscriptions.
 */
package de.hp24.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import de.hp24.AppTest;
import de.hp24.Ui;
import de.hp24.tile.LauncherTest;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.teldalia.hp24.R;

public class PreferencesActivityTest extends AppTest {

    /** Taps the preference row with the title, as in the settings list. */
    private static void pick(Activity activity, String title) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        Ui.layoutAll(list);
        // Walks adapter positions rather than child views, and compares titles as strings because
        // a title is a CharSequence.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                // getChildAt counts only the views on screen, so the position is shifted by the
                // first visible position; the adapter position and id go to the click unchanged.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // Reached only when no preference row has the title.
        throw new AssertionError("no preference " + title);
    }

    private static void ok() {
        // Confirms the newest alert dialog and runs what it posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsFromTheCountdownRowStoreDateCoupleSortingAndLeadOn() {
        TileActivity home = LauncherTest.home();
        Ui.click(home, "Euer Hochzeitsdatum");
        Activity settings = Robolectric.buildActivity(PreferencesActivity.class, Ui.started(home, PreferencesActivity.class)).setup().get();
        idle();

        pick(settings, "Hochzeitsdatum");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2031, 5, 12);
        ok();
        // DatePicker months start at zero, so updateDate(2031, 5, 12) above is 12 June, stored as
        // 2031-06-12 and shown as 12.06.2031.
        assertEquals("2031-06-12", PreferencesUtils.getPreference(app, "preferences_wedding_date", (String) null));
        assertTrue(shows(settings.getWindow().getDecorView(), "12.06.2031"));

        pick(settings, "Brautpaar");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit)).setText("Anna & Ben");
        ok();
        assertEquals("Anna & Ben", PreferencesUtils.getPreference(app, "preferences_bridal_couple", (String) null));

        pick(settings, "Favoriten zuerst");
        // The switch is read with default true, so false proves the tap turned it off.
        assertFalse(PreferencesUtils.getPreference(app, "preferences_sort_by_favorites", true));

        pick(settings, "Hochzeitsort");
        // The wedding place row opens the folder configuration screen instead of a dialog.
        Ui.started(settings, WeddianFolderConfigActivity.class);

        // the home countdown shows what was set
        TileActivity again = LauncherTest.home();
        assertTrue(shows(again.getWindow().getDecorView(), "Anna & Ben"));
        assertTrue(shows(again.getWindow().getDecorView(), "2031"));
    }

    @Test
    public void notificationSettingsSubscribeAndUnsubscribeTopics() {
        Activity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        idle();
        pick(settings, "Benachrichtigungen");
        Intent intent = Ui.started(settings, NotificationPreferencesActivity.class);
        // Unsubscribing both topics first makes the checks below prove that opening the screen
        // subscribed them.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("newBlog");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("newGuidebook");

        Activity notifications = Robolectric.buildActivity(NotificationPreferencesActivity.class, intent).setup().get();
        idle();
        assertTrue(FirebaseMessaging.subscribedTopics().contains("newBlog"));
        assertTrue(FirebaseMessaging.subscribedTopics().contains("newGuidebook"));

        pick(notifications, "Neue Blogartikel");
        assertFalse(PreferencesUtils.getPreference(app, "preferences_notif_blog", true));
        assertFalse(FirebaseMessaging.subscribedTopics().contains("newBlog"));

        // on the next visit the stored switch holds
        Robolectric.buildActivity(NotificationPreferencesActivity.class, intent).setup();
        // The new instance saw the stored off switch and did not subscribe newBlog again; tapping
        // the row on the first screen turns it back on.
        assertFalse(FirebaseMessaging.subscribedTopics().contains("newBlog"));
        pick(notifications, "Neue Blogartikel");
        assertTrue(FirebaseMessaging.subscribedTopics().contains("newBlog"));
    }
}
