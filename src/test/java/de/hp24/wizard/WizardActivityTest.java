/*
 * Robolectric tests of WizardActivity. The default wizard steps through year, month, a date picker
 * and a summary page, then stores the wedding date that the home countdown shows. Its back button
 * on the first page leaves without a date. The signin wizard hands off to Google sign-in and to
 * the folder settings for a new account, and finishes after both results. choose taps a list item
 * by its text, and next refuses to press a Next button that is hidden or disabled.
 */
package de.hp24.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import de.hp24.AppTest;
import de.hp24.Ui;
import de.hp24.tile.LauncherTest;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.teldalia.hp24.R;

public class WizardActivityTest extends AppTest {

    /** Taps the choice on the wizard page that shows it. */
    private static void choose(Activity wizard, String choice) {
        // Layout is needed so the page's list items exist as views before they are searched by
        // text.
        Ui.layoutAll(wizard.getWindow().getDecorView());
        View item = Ui.text(wizard.getWindow().getDecorView(), choice);
        // Assumes the choice's text view is itself a direct row of the ListView.
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, position);
        idle();
    }

    private static void next(Activity wizard) {
        View next = wizard.findViewById(R.id.next_button);
        // Fails instead of clicking when the page does not yet allow going on.
        assertTrue(next.isShown() && next.isEnabled());
        next.performClick();
        idle();
    }

    @Test
    public void weddingDateWizardStoresTheDateTheHomeCountdownShows() {
        Activity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        idle();
        // Next year, taken from today's date, so the expected choice and texts do not depend on
        // the run date.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // the year is required before Next
        assertFalse(wizard.findViewById(R.id.next_button).isEnabled());
        choose(wizard, "" + year);
        next(wizard);
        choose(wizard, "Juni");
        next(wizard);
        // The picker opens on the year and month chosen on the pages before.
        DatePicker picker = (DatePicker) wizard.findViewById(R.id.datePicker);
        assertEquals(year, picker.getYear());
        assertEquals(Calendar.JUNE, picker.getMonth());
        picker.updateDate(year, Calendar.JUNE, 20);
        next(wizard);
        // The summary page shows the countdown to the picked day as dd.MM.yyyy.
        assertTrue(shows(wizard.getWindow().getDecorView(), "Tage bis zum 20.06." + year));
        assertEquals("Los geht's", ((TextView) wizard.findViewById(R.id.next_button)).getText().toString());
        // The last page's Next button finishes the wizard.
        next(wizard);

        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // The date is stored as yyyy-MM-dd, for example 20 June of next year becomes year +
        // "-06-20".
        assertEquals(year + "-06-20", PreferencesUtils.getPreference(app, "preferences_wedding_date", (String) null));
        TileActivity home = LauncherTest.home();
        // The home screen reads the stored date and shows a countdown.
        assertTrue(shows(home.getWindow().getDecorView(), " Tage bis zum "));
    }

    @Test
    public void dontKnowLeavesTheWizardWithoutADate() {
        Activity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        idle();
        TextView prev = (TextView) wizard.findViewById(R.id.prev_button);
        // On the first page the back button reads "don't know yet" and ends the wizard cancelled,
        // with no date stored.
        assertEquals("Weiß ich noch nicht", prev.getText().toString());
        prev.performClick();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
        assertEquals(null, PreferencesUtils.getPreference(app, "preferences_wedding_date", (String) null));
    }

    @Test
    public void signInWizardFinishesAfterASuccessfulSignIn() throws Exception {
        // The wizard type extra selects the sign-in flow instead of the date flow.
        Intent intent = new Intent(app, WizardActivity.class).putExtra(WizardActivity.EXTRA_WIZARD_TYPE, "signin");
        final Activity wizard = Robolectric.buildActivity(WizardActivity.class, intent).setup().get();
        idle();
        next(wizard);
        next(wizard);
        // The page with the sign-in button hides the Next and back bar until sign-in is done.
        assertFalse(wizard.findViewById(R.id.buttonBar).isShown());

        wizard.findViewById(R.id.signInButton).performClick();
        // Sign-in is started for a result with the Google sign-in action.
        ShadowActivity.IntentForResult chooser = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", chooser.intent.getAction());
        // Delivers a successful result carrying an account name, as the sign-in screen would.
        shadowOf(wizard).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "anna@example.org"));
        // a new account: its folder is built and the folder settings open
        waitFor(() -> {
            // peek leaves the start in place, so the get below can take the same intent once the
            // wait ends.
            ShadowActivity.IntentForResult next = shadowOf(wizard).peekNextStartedActivityForResult();
            return next != null && WeddianFolderConfigActivity.class.getName().equals(next.intent.getComponent().getClassName());
        });
        Intent config = shadowOf(wizard).getNextStartedActivityForResult().intent;
        // After sign-in the user is no longer anonymous and has a folder id stored under users.
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertNotNull(db("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/weddianFolderId"));
        // Returns the folder settings result with the same folder id the wizard passed in.
        shadowOf(wizard).receiveResult(config, Activity.RESULT_OK, new Intent().putExtra("WEDDIAN_FOLDER_ID", config.getStringExtra("WEDDIAN_FOLDER_ID")));
        idle();

        // Once the folder is set the button bar shows again, and one more Next finishes with
        // RESULT_OK.
        assertTrue(wizard.findViewById(R.id.buttonBar).isShown());
        next(wizard);
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }
}
