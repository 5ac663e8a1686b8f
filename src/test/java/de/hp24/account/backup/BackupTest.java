/*
 * Tests that BackupActivity saves the local SQLite data and that restoring brings the saved state
 * back, and how the screen treats callers with and without an email extra or an account. Guests
 * are written and counted through DaoManager, so the checks compare database contents before and
 * after a restore. Results of the background work are awaited by polling the info text and the
 * latest toast.
 */
package de.hp24.account.backup;

import static de.hp24.account.AccountTest.googleUser;
import static de.hp24.account.AccountTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.hp24.AppTest;
import de.hp24.dao.DaoManager;
import de.hp24.data.GuestEventInvite;
import de.hp24.data.Address;
import de.hp24.data.Guest;
import de.teldalia.hp24.R;

public class BackupTest extends AppTest {

    /**
     * Collects guest names in the order DaoManager returns them; the tests count them to see what
     * a restore put back.
     */
    private List<String> guestNames() {
        List<String> names = new ArrayList<>();
        for (GuestEventInvite row : DaoManager.with(app).selectGuestsWithEventInvites()) {
            names.add(row.getGuest().guestName);
        }
        return names;
    }

    /** BackupActivity as its manifest entry starts it, with the caller's email extra (or none). */
    private static ActivityController<BackupActivity> start(String email) {
        // The component is set by package and class name, as the manifest entry declares it.
        Intent intent = new Intent().setClassName("de.teldalia.hp24", BackupActivity.class.getName());
        // With null the extra is left out, which the second test uses to check the account's own
        // mail is used.
        if (email != null) {
            intent.putExtra("email", email);
        }
        return Robolectric.buildActivity(BackupActivity.class, intent);
    }

    @Test
    public void backupThenRestoreBringsTheLocalDatabaseBack() throws Exception {
        googleUser("karl.backup@example.org", "Karl", null);
        DaoManager.with(app).insertGuest(new Guest(0, "Oma Erna", new Address("Weg 1", "12345", "Dorf")));
        BackupActivity activity = start("karl.backup@example.org").setup().get();
        TextView info = activity.findViewById(R.id.lastBackupInfo);
        // The info text stays empty until the backup check finishes, so the test polls for any
        // text.
        waitFor(() -> info.getText().length() > 0);
        assertEquals("Keine Sicherung vorhanden", info.getText().toString());
        // With no backup stored, restore is not offered.
        assertFalse(activity.findViewById(R.id.restoreButton).isEnabled());

        activity.findViewById(R.id.backupButton).performClick();
        waitFor(() -> info.getText().toString().startsWith("Letzte Sicherung: "));
        assertEquals("Sicherung erfolgreich", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.restoreButton).isEnabled());

        // Added after the backup, so a correct restore must drop it: two guests before, one after.
        DaoManager.with(app).insertGuest(new Guest(0, "Onkel Otto", new Address("Weg 2", "12345", "Dorf")));
        assertEquals(2, guestNames().size());
        activity.findViewById(R.id.restoreButton).performClick();
        // Restore asks for confirmation first.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Daten erfolgreich wiederhergestellt".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, guestNames().size());
        assertEquals("Oma Erna", guestNames().get(0));
        // After a restore a file named old_backup.db exists in the app's database directory.
        assertTrue(app.getDatabasePath("old_backup.db").exists());
    }

    @Test
    public void withoutEmailTheAccountMailIsSentAndAnonymousUsersAreTurnedAway() throws Exception {
        signIn();
        // finish() in onCreate: Android goes on to onDestroy without onStart
        BackupActivity anonymous = start("x@example.org").create().get();
        // An anonymous user is turned away during creation, so only create() is run.
        assertTrue(anonymous.isFinishing());
        assertEquals("Weddian Account nicht verfügbar", ShadowToast.getTextOfLatestToast());

        googleUser("lena.backup@example.org", "Lena", null);
        DaoManager.with(app).insertGuest(new Guest(0, "Tante Ute", new Address("Weg 3", "12345", "Dorf")));
        // No email extra: the backup must still succeed using the signed-in account.
        BackupActivity activity = start(null).setup().get();
        activity.findViewById(R.id.backupButton).performClick();
        waitFor(() -> ((TextView) activity.findViewById(R.id.lastBackupInfo)).getText().toString().startsWith("Letzte Sicherung: "));
        assertEquals("Sicherung erfolgreich", ShadowToast.getTextOfLatestToast());
    }
}
