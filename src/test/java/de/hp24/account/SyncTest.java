/*
 * Tests sharing a folder through SyncActivity and joining it through SyncConfirmActivity, against
 * the database and backend that AppTest resets before each test. Each test sets up users and a
 * folder with AccountTest's helpers and unlocks sharing with StoreStandIn.markBought. It then
 * drives the screens and checks dialogs, started intents and database paths. createLink is the
 * step the tests share: it opens the share screen, taps the create button and takes the link from
 * the chooser's SEND intent, or gives null when an error dialog appears instead.
 */
package de.hp24.account;

import static de.hp24.account.AccountTest.dialogShows;
import static de.hp24.account.AccountTest.folder;
import static de.hp24.account.AccountTest.googleUser;
import static de.hp24.account.AccountTest.press;
import static de.hp24.account.AccountTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.hp24.AppTest;
import de.hp24.iab.ShopActivity;
import de.hp24.iab.util.StoreStandIn;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.teldalia.hp24.R;

/**
 * A ListView only has child views for rows that fit its height, so the tall screen lets
 * getChildCount and the row lookups see every member.
 */
@Config(qualifiers = "h1000dp")
public class SyncTest extends AppTest {

    static Intent shareIntent(String folderId) {
        return new Intent(RuntimeEnvironment.getApplication(), SyncActivity.class).putExtra("WEDDIAN_FOLDER_ID", folderId);
    }

    /** The owner (signed in) taps "Freigabelink erstellen"; returns the link of the share chooser. */
    static String createLink(String folderId) throws Exception {
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class, shareIntent(folderId)).setup().get();
        idle();
        activity.findViewById(R.id.createLinkButton).performClick();
        // Either outcome ends the wait, a started chooser or an error dialog, so a refused request
        // fails fast instead of timing out after ten seconds.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || dialogShows("Fehler"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The error path: callers check the dialog text themselves.
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT; the link is that intent's
        // EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharingNeedsPlusThenListsMembersRemovesOneAndSendsALink() throws Exception {
        String partner = googleUser("paul.sync@example.org", "Paul", "folderS");
        String owner = googleUser("olga.sync@example.org", "Olga", "folderS");
        folder("folderS", "Olga & Paul", owner, "OWNER", partner, "SHARED");

        // Without a purchase the screen shows the Plus dialog and keeps the create button
        // disabled; its positive button leads to ShopActivity with the sync topic.
        SyncActivity locked = Robolectric.buildActivity(SyncActivity.class, shareIntent("folderS")).setup().get();
        idle();
        assertTrue(dialogShows("Plus-Paket notwendig"));
        assertFalse(locked.findViewById(R.id.createLinkButton).isEnabled());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent shop = shadowOf(locked).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("Account Synchronisierung", shop.getStringExtra(ShopActivity.EXTRA_TOPIC_NAME));

        StoreStandIn.markBought("plus.paket.v1");
        // A new SyncActivity is built after the purchase; the locked one is not reused.
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class, shareIntent("folderS")).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.syncList);
        assertTrue(shows(row(list, "olga.sync@example.org"), "Eigentümer"));
        // Removing the partner is confirmed in a dialog; waitFor then polls until the sync entry
        // is gone, and the folder's users entry must be gone too.
        row(list, "paul.sync@example.org").findViewById(R.id.actionButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> db("sync/weddianFolderUsers/folderS/" + partner) == null);
        assertNull(db("weddianFolder/folderS/users/" + partner));
        idle();
        // After the removal only the owner's row is left.
        assertEquals(1, list.getChildCount());

        String link = createLink("folderS");
        // The link must have a loopback host with any port, then the sync folder path with this
        // folder's id and a token of word characters.
        assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/sync/folder/folderS/\\w+"));
    }

    @Test
    public void withoutPlusCancelClosesAndAMemberGetsNoLink() throws Exception {
        String owner = googleUser("quentin.sync@example.org", "Quentin", "folderQ");
        String member = googleUser("rita.sync@example.org", "Rita", "folderQ");
        folder("folderQ", "Quentin & Rita", owner, "OWNER", member, "SHARED");

        SyncActivity locked = Robolectric.buildActivity(SyncActivity.class, shareIntent("folderQ")).setup().get();
        idle();
        // The negative button closes the locked screen instead of opening the shop.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(locked.isFinishing());

        // only the owner may invite: the backend answers 403 and the screen says so
        StoreStandIn.markBought("plus.paket.v1");
        // Null here means the error dialog ended the wait and no chooser was started.
        assertNull(createLink("folderQ"));
        assertTrue(dialogShows("Fehler beim Erstellen des Freigabelinks: 403"));
        // The dialog shown just before the error one must no longer be showing, so only the error
        // is left on screen.
        assertFalse(ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).isShowing());
    }

    @Test
    public void invitedUserOpensTheLinkAndJoinsTheFolder() throws Exception {
        String owner = googleUser("sara.sync@example.org", "Sara", "folderT");
        folder("folderT", "Sara & Tom", owner, "OWNER");
        StoreStandIn.markBought("plus.paket.v1");
        // The link is made while the owner's folder exists; the invited user and their own folder
        // are set up only afterwards.
        String link = createLink("folderT");

        String invited = googleUser("tom.sync@example.org", "Tom", "folderTom");
        folder("folderTom", null, invited, "OWNER");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolved through the manifest, so the link must be routed to the confirm screen as a
        // real tap on it would be.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SyncConfirmActivity.class.getName(), target.activityInfo.name);
        SyncConfirmActivity activity = Robolectric.buildActivity(SyncConfirmActivity.class, view).setup().get();
        // The invitation text appears only after the backend answers, hence polling.
        waitFor(() -> shows(activity.findViewById(R.id.infoText), "Hochzeit von Sara & Tom"));

        activity.findViewById(R.id.acceptButton).performClick();
        waitFor(activity::isFinishing);
        // Accepting adds the invited user as SHARED and switches the user's own folder id to the
        // shared folder.
        assertEquals("SHARED", db("weddianFolder/folderT/users/" + invited));
        assertEquals("folderT", db("users/" + invited + "/weddianFolderId"));
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeddianFolderActivity.class.getName(), folder.getComponent().getClassName());

        // the same link again: already a member (412)
        SyncConfirmActivity again = Robolectric.buildActivity(SyncConfirmActivity.class, view).setup().get();
        waitFor(() -> dialogShows("Du hast bereits Zugriff"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void expiredBrokenAndAnonymousInvitesAreRefused() throws Exception {
        String owner = googleUser("veit.sync@example.org", "Veit", "folderU");
        folder("folderU", "Ulla & Veit", owner, "OWNER");
        StoreStandIn.markBought("plus.paket.v1");
        String link = createLink("folderU");

        googleUser("ulla.sync@example.org", "Ulla", "folderUlla");
        // Swaps the trailing token for an unknown one, so the path keeps its form but the
        // invitation is not valid.
        Intent expired = new Intent(Intent.ACTION_VIEW, Uri.parse(link.replaceFirst("\\w+$", "oldtoken")));
        SyncConfirmActivity activity = Robolectric.buildActivity(SyncConfirmActivity.class, expired).setup().get();
        waitFor(() -> dialogShows("Der Link ist nicht mehr gültig"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        Intent broken = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/folder/folderU"));
        SyncConfirmActivity brokenActivity = Robolectric.buildActivity(SyncConfirmActivity.class, broken).setup().get();
        // The refusal is expected after idle() alone, without waitFor, because this link has no
        // token segment.
        idle();
        assertTrue(dialogShows("Link ungültig"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(brokenActivity.isFinishing());

        // an anonymous user sees the invitation but must create an account to accept it
        FirebaseAuth.getInstance().signOut();
        // The anonymous uid is kept to prove below that no membership was written for it.
        String anonymousUid = signIn();
        SyncConfirmActivity anonymous = Robolectric.buildActivity(SyncConfirmActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        waitFor(() -> shows(anonymous.findViewById(R.id.infoText), "Ulla & Veit"));
        anonymous.findViewById(R.id.acceptButton).performClick();
        idle();
        assertTrue(dialogShows("Bitte vorher Weddian Account erstellen."));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the account hint opens AccountActivity and closes the invitation screen.
        assertEquals(AccountActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
        assertTrue(anonymous.isFinishing());
        assertNull(db("weddianFolder/folderU/users/" + anonymousUid));
    }
}
