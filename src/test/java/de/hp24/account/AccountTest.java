/*
 * Robolectric tests of the account screen against FirebaseAuth and FirebaseDatabase. Google
 * sign-in either links the anonymous user or switches to an existing account. The folder list
 * shares, edits, activates, disconnects and opens folders. Logout, account deletion, invite-link
 * pasting and the plus purchase each show up in the user's and the folder's nodes. Static helpers
 * sign a Google user in, write user and folder nodes, answer the account picker, find list rows
 * and press dialog buttons, building on the inherited signIn, idle, waitFor, db and shows helpers.
 * FirebaseAuth and FirebaseDatabase are process-wide singletons, so each helper works on whichever
 * user is signed in when it is called, and pasteInto reads the static editText field that
 * findEditText fills.
 */
package de.hp24.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import de.hp24.AppTest;
import de.hp24.iab.util.StoreStandIn;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.teldalia.hp24.R;

/**
 * The 1000dp tall screen lets the folder list lay out all of its rows, which matters because row()
 * searches only the list's laid-out children.
 */
@Config(qualifiers = "h1000dp")
public class AccountTest extends AppTest {

    /** The result the Google account picker gives back for the chosen account. */
    public static Intent chosenAccount(String email, String givenName) {
        // Puts the email under authAccount along with the name parts; the family name is fixed, so
        // a given name of Anna gives the display name "Anna Muster".
        return new Intent().putExtra("authAccount", email).putExtra("givenName", givenName)
                .putExtra("familyName", "Muster").putExtra("displayName", givenName + " Muster");
    }

    /** Taps the sign-in button and answers the account picker with the account. */
    public static void signInWithGoogle(Activity activity, Intent account) throws Exception {
        activity.findViewById(R.id.signInButton).performClick();
        // The click must start the Google sign-in intent first; any other activity started for
        // result would be returned here and fail the action check.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.intent.getAction());
        // Delivers RESULT_OK with the account intent to the screen's onActivityResult, as the
        // picker would; an empty intent means no account was chosen.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, account);
    }

    @Test
    public void signInLinksTheAnonymousUserAndBuildsItsFolder() throws Exception {
        // Starts as the anonymous user whose uid must survive the link.
        final String uid = signIn();
        PreferencesUtils.setPreference(app, PreferencesUtils.KEY_INTERNAL_PRIVACY_TERMS, true);
        TileActivity home = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        // Opens the account screen through the home screen's options item, so the intent used on
        // the next line is the one the home screen really sends.
        assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_account, 0));
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Nicht eingeloggt"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInContent).getVisibility());

        signInWithGoogle(activity, chosenAccount("anna.link@example.org", "Anna"));
        // Linking and folder creation run asynchronously, so the test waits until the folder id is
        // written before checking the user node.
        waitFor(() -> db("users/" + uid + "/weddianFolderId") != null);
        idle();

        // linked: the anonymous uid stays and becomes a Google user
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertEquals("Anna", db("users/" + uid + "/givenName"));
        assertEquals("anna.link@example.org", db("users/" + uid + "/email"));
        assertNotNull(db("users/" + uid + "/created"));
        // The stored token is "google:" followed by the email, the same form googleUser passes as
        // the credential.
        assertEquals("google:anna.link@example.org", PreferencesUtils.getToken(activity));
        String folderId = (String) db("users/" + uid + "/weddianFolderId");
        // Membership lives under weddianFolder/<id>/users/<uid> with the role as its value;
        // whoever creates the folder is OWNER.
        assertEquals("OWNER", db("weddianFolder/" + folderId + "/users/" + uid));

        ShadowActivity.IntentForResult config = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WeddianFolderConfigActivity.class.getName(), config.intent.getComponent().getClassName());
        assertEquals(folderId, config.intent.getStringExtra("WEDDIAN_FOLDER_ID"));
        // Keeping only the low 16 bits compares the request code whether or not the upper bits
        // carry a fragment index, which support-library fragments add there.
        assertEquals(109, config.requestCode & 0xffff);
        // Answering the config screen with the folder id is what leads to the toast and the
        // signed-in header.
        shadowOf(activity).receiveResult(config.intent, Activity.RESULT_OK, new Intent().putExtra("WEDDIAN_FOLDER_ID", folderId));
        waitFor(() -> shows(root, "Eingeloggt als Anna"));
        assertEquals("Weddian Ordner eingerichtet", ShadowToast.getTextOfLatestToast());
        // No couple was written for the new folder, and its row is marked as the active one.
        assertTrue(shows(row(activity.findViewById(R.id.listView), "Hochzeit von nicht festgelegt"), "(aktiv)"));
    }

    /** Signs in as the Google account's user through the Auth stand-in and writes its user node. */
    public static String googleUser(String email, String givenName, String folderId) {
        // Signing out first makes the credential sign-in start a fresh session instead of acting
        // on the current user; the collision test relies on one email always giving back the same
        // uid.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google:" + email, null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("givenName", givenName);
        user.put("email", email);
        user.put("weddianFolderId", folderId);
        // setValue replaces the whole user node, so earlier fields of this uid are dropped; idle
        // lets the write land before the uid is returned.
        FirebaseDatabase.getInstance().getReference("users/" + uid).setValue(user);
        idle();
        return uid;
    }

    /** Writes a folder with its couple and members (uid, role, uid, role, ...). */
    public static void folder(String folderId, String couple, String... members) {
        Map<String, Object> users = new HashMap<>();
        // Members come in uid, role pairs: ("u1", "OWNER", "u2", "SHARED") gives {u1=OWNER,
        // u2=SHARED}; an odd count reads past the end of the array and throws.
        for (int i = 0; i < members.length; i += 2) {
            users.put(members[i], members[i + 1]);
        }
        Map<String, Object> folder = new HashMap<>();
        folder.put("bridalCouple", couple);
        folder.put("users", users);
        // Replaces the whole folder node, so any member not listed in this call is removed.
        FirebaseDatabase.getInstance().getReference("weddianFolder/" + folderId).setValue(folder);
        idle();
    }

    @Test
    public void signInWithAnAccountOfAnotherUserAbandonsTheAnonymousOne() throws Exception {
        // An existing Google user owns folderBen, and the anonymous user then gets its own folder
        // id; signing in with the same email reaches that existing account instead of linking.
        String owner = googleUser("ben.collide@example.org", "Ben", "folderBen");
        folder("folderBen", "Ben & Clara", owner, "OWNER");
        FirebaseAuth.getInstance().signOut();
        String anonymous = signIn();
        FirebaseDatabase.getInstance().getReference("users/" + anonymous + "/weddianFolderId").setValue("folderAnon");
        idle();

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        signInWithGoogle(activity, chosenAccount("ben.collide@example.org", "Ben"));
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Eingeloggt als Ben"));

        // The anonymous node is only marked abandoned, while the session moves to the existing
        // owner, who keeps its folder.
        assertEquals(true, db("users/" + anonymous + "/abandoned"));
        assertEquals(owner, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("folderBen", db("users/" + owner + "/weddianFolderId"));
        // The active couple preference is taken from the owner's folder.
        assertEquals("Ben & Clara", PreferencesUtils.getPreference(activity, "preferences_bridal_couple", null));
        // Only the sign-in intent was started: an account that already has a folder gets no config
        // screen.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInFailsWithoutAChosenAccount() throws Exception {
        signIn();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        // An intent without authAccount is treated as a failed sign-in.
        signInWithGoogle(activity, new Intent());
        idle();
        assertTrue(dialogShows("Fehler beim Anmelden"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the error closes the screen, and the user stays anonymous.
        assertTrue(activity.isFinishing());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    /** The row of the folder list that shows the text. */
    public static View row(ListView list, String text) {
        // Idling first lets pending list updates lay out before the children are searched.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // The message sets laid-out rows against adapter rows, the list height and the sync node,
        // to tell a missing row from one outside the laid-out area.
        throw new AssertionError("no row " + text + " among " + list.getChildCount() + " of " + list.getCount() + " h=" + list.getHeight() + " " + db("sync"));
    }

    @Test
    public void folderListSharesEditsActivatesDisconnectsAndOpens() throws Exception {
        String partner = googleUser("dirk.list@example.org", "Dirk", "folderB");
        // The second googleUser call leaves this user signed in; the partner's folder lists it as
        // SHARED.
        String uid = googleUser("anna.list@example.org", "Anna", "folderA");
        folder("folderA", "Anna & Ben", uid, "OWNER");
        folder("folderB", "Clara & Dirk", partner, "OWNER", uid, "SHARED");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Eingeloggt als Anna"));
        // The plus card shows because no purchase is marked, unlike in the purchase test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.benefitsPlusPaket).getVisibility());
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(shows(row(list, "Anna & Ben"), "(aktiv)"));
        assertTrue(shows(row(list, "Clara & Dirk"), "Für dich freigegeben"));

        // On an owned folder the action button opens sharing; on the shared folder the same button
        // asks to disconnect.
        row(list, "Anna & Ben").findViewById(R.id.actionButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("folderA", share.getStringExtra("WEDDIAN_FOLDER_ID"));
        row(list, "Anna & Ben").findViewById(R.id.actionEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeddianFolderConfigActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("folderA", edit.getStringExtra("WEDDIAN_FOLDER_ID"));

        row(list, "Clara & Dirk").findViewById(R.id.actionActivate).performClick();
        idle();
        // Activating writes the user's folder id and copies the folder's couple into the
        // preferences.
        assertEquals("folderB", db("users/" + uid + "/weddianFolderId"));
        assertEquals("Clara & Dirk", PreferencesUtils.getPreference(activity, "preferences_bridal_couple", null));
        assertTrue(shows(row(list, "Clara & Dirk"), "(aktiv)"));

        row(list, "Clara & Dirk").findViewById(R.id.actionButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Disconnecting removes the membership and makes the user's own folder active again.
        waitFor(() -> db("weddianFolder/folderB/users/" + uid) == null);
        assertEquals("folderA", db("users/" + uid + "/weddianFolderId"));
        idle();
        assertEquals(1, list.getChildCount());

        // Opening a folder also finishes the account screen.
        row(list, "Anna & Ben").performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeddianFolderActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutAfterRotationSignsOutAndClearsTheToken() {
        // The user has no folder id; the token is stored so that its clearing on logout can be
        // checked.
        googleUser("eva.logout@example.org", "Eva", null);
        PreferencesUtils.storeToken(app, "google:eva.logout@example.org");
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        idle();
        // Recreating stands in for a rotation; exactly one fragment afterwards shows that the
        // screen does not add its fragment again on top of the restored one.
        controller.recreate();
        idle();
        AccountActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        activity.findViewById(R.id.buttonLogout).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(PreferencesUtils.getToken(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAccountIsAnsweredByTheBackendThenLogsOut() throws Exception {
        String uid = googleUser("fritz.delete@example.org", "Fritz", "folderF");
        folder("folderF", "Fritz & Gabi", uid, "OWNER");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Eingeloggt als Fritz"));

        activity.findViewById(R.id.buttonDeleteAccount).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        assertNull(db("users/" + uid));
        assertNull(db("weddianFolder/folderF"));
        // The request sits under a generated key and maps the uid to true, and the answer arrives
        // under response with the same key; only the first key is read, so a single request is
        // expected.
        Map<?, ?> requests = (Map<?, ?>) db("deleteAccount/request");
        String key = (String) requests.keySet().iterator().next();
        assertEquals(true, db("deleteAccount/request/" + key + "/" + uid));
        assertEquals(true, db("deleteAccount/response/" + key));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void deleteAccountAnsweredAfterTheScreenIsClosedDoesNotReachIt() throws Exception {
        String uid = googleUser("fritz.delete@example.org", "Fritz", "folderF");
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        waitFor(() -> shows(controller.get().getWindow().getDecorView(), "Eingeloggt als Fritz"));

        controller.get().findViewById(R.id.buttonDeleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen closes after the request is written, before the backend answers
        while (db("deleteAccount/request") == null) {
            // Runs one main-looper task at a time, unlike press, which idles and would let the
            // answer arrive while the screen is still open.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Destroys the screen while the answer is still pending; the following idle delivers it,
        // and the user node must still end up removed.
        controller.pause().stop().destroy();
        idle();
        assertNull(db("users/" + uid));
    }

    /** True when the latest dialog is showing and shows the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog was shown yet or the latest one is dismissed.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /** Presses a button of the latest (framework or support) alert dialog. */
    public static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The framework and support AlertDialog share no type, so each is cast separately; any
        // other dialog type throws ClassCastException.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    static void pasteInto(android.app.Dialog dialog, String text) {
        // Fails when the dialog holds no EditText; otherwise the static field holds the one just
        // found.
        assertTrue(findEditText(dialog.getWindow().getDecorView()));
        editText.setText(text);
    }

    private static EditText editText;

    /**
     * Searches depth-first and stops at the first EditText, storing it in the static field; when
     * nothing matches, the field keeps the previous find.
     */
    private static boolean findEditText(View view) {
        if (view instanceof EditText) {
            editText = (EditText) view;
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findEditText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pastedInviteLinkOpensTheConfirmScreenAndBlankInputIsDropped() throws Exception {
        googleUser("hans.paste@example.org", "Hans", null);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Eingeloggt als Hans"));

        activity.findViewById(R.id.buttonAcceptLink).performClick();
        // Blank input must start nothing.
        pasteInto(ShadowDialog.getLatestDialog(), "  ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.buttonAcceptLink).performClick();
        String link = "https://share.example/sync/folder/folderX/key123";
        pasteInto(ShadowDialog.getLatestDialog(), link);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyncConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The pasted link reaches the confirm screen unchanged, as its intent data.
        assertEquals(link, confirm.getDataString());
    }

    @Test
    public void plusCardHidesAndTheOrderReachesTheUserAndItsFolder() throws Exception {
        String uid = googleUser("ida.plus@example.org", "Ida", "folderI");
        folder("folderI", "Ida & Jan", uid, "OWNER");
        // Marks the product as bought before the screen starts, so the screen finds the purchase
        // on its first load.
        StoreStandIn.markBought("plus.paket.v1");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Waits on the folder flag; the user's order id and the hidden card are checked after it.
        waitFor(() -> db("weddianFolder/folderI/plusPaket") != null);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.benefitsPlusPaket).getVisibility());
        // The user node gets the purchase's order id, which begins with "GPA.".
        assertTrue(String.valueOf(db("users/" + uid + "/plusPaket")).startsWith("GPA."));
        assertEquals(true, db("weddianFolder/folderI/plusPaket"));
    }
}
