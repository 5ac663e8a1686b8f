/*
 * Robolectric tests drive the guest planner through whole round trips. A menu action on
 * GuestPlaningActivity starts GuestDetailsActivity for a result; the test builds that screen from
 * the recorded intent, edits its views and hands the result back with receiveResult. After each
 * round trip the test checks the SQLite rows through DaoManager and the planner's list adapter.
 * The main test runs create, edit, overview dialog, CSV share and delete in that order on one
 * guest, so each step relies on the state the one before left behind. A second test checks that a
 * blank name is refused.
 */
package de.hp24.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import de.hp24.AppTest;
import de.hp24.dao.DaoManager;
import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.GuestEventInvite;
import de.hp24.data.InviteStatus;
import de.teldalia.hp24.R;

/** The old guest planner (SQLite guest, event_invite) with its details screen and CSV export. */
public class GuestPlaningActivityTest extends AppTest {

    /**
     * Fires the options item as if picked from the menu panel; the assert fails when no item with
     * that id handled it, and idle() lets posted work such as dialogs or database tasks run before
     * the caller checks anything.
     */
    private static void menu(Activity activity, int itemId) {
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
        idle();
    }

    /** Opens the details screen the planner asked for, lets the user edit it and hands its result back. */
    private static void details(GuestPlaningActivity planing, int expectedRequest, DetailsInput input) {
        // Takes the next recorded startActivityForResult; its request code tells a create round
        // trip (CREATE_GUEST) from an edit (EDIT_GUEST).
        ShadowActivity.IntentForResult request = shadowOf(planing).getNextStartedActivityForResult();
        assertEquals(expectedRequest, request.requestCode);
        GuestDetailsActivity details = Robolectric.buildActivity(GuestDetailsActivity.class, request.intent).setup().get();
        input.edit(details);
        idle();
        // The edits must close the details screen, otherwise it has no result to hand back.
        assertTrue(details.isFinishing());
        // Replaying the details screen's result code and intent runs the planner's result
        // handling, which is where the guest is written.
        shadowOf(planing).receiveResult(request.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
    }

    /**
     * Holds the edits for one round trip; each call site passes its own anonymous implementation.
     */
    private interface DetailsInput {
        void edit(GuestDetailsActivity details);
    }

    /**
     * The event toggles sit in R.id.eventTypes in EventType order, so the child at an enum's
     * ordinal is that event's toggle; reordering either the layout or the enum breaks this lookup.
     */
    private static void toggleEvent(GuestDetailsActivity details, EventType type) {
        ((LinearLayout) details.findViewById(R.id.eventTypes)).getChildAt(type.ordinal()).performClick();
    }

    /**
     * The planner's list belongs to a ListFragment, so the ListView is reached through the
     * fragment manager.
     */
    private static ListView list(GuestPlaningActivity planing) {
        return ((ListFragment) planing.getFragmentManager().findFragmentById(R.id.guestPlaningFragment)).getListView();
    }

    @Test
    public void guestsAreAddedEditedExportedAndDeleted() throws Exception {
        final GuestPlaningActivity planing = Robolectric.buildActivity(GuestPlaningActivity.class).setup().get();
        DaoManager dao = DaoManager.with(app);

        menu(planing, R.id.action_add);
        details(planing, GuestPlaningActivity.CREATE_GUEST, new DetailsInput() {
            @Override
            public void edit(GuestDetailsActivity details) {
                ((EditText) details.findViewById(R.id.guestName)).setText("Anna Adler");
                ((EditText) details.findViewById(R.id.city)).setText("München");
                toggleEvent(details, EventType.STANDESAMT);
                toggleEvent(details, EventType.HOCHZEIT);
                details.findViewById(R.id.button_ok).performClick();
            }
        });
        // One guest with two ticked events gives two rows, because the query returns one row per
        // guest and event invite.
        List<GuestEventInvite> rows = dao.selectGuestsWithEventInvites();
        assertEquals(2, rows.size());
        assertEquals("München", rows.get(0).getGuest().getAddress().city);
        int guestId = rows.get(0).getGuest().getGuestId();
        List<EventInvite> invites = dao.selectEventInvites(guestId);
        assertEquals(EventType.STANDESAMT, invites.get(0).getEventType());
        assertEquals(InviteStatus.PLANNED, invites.get(0).getStatus());
        // A new invite starts as PLANNED with one adult.
        assertEquals(1, invites.get(0).getAdults());
        ListView list = list(planing);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(shows(row, "Anna Adler"));
        // The row shows the display names of both ticked events.
        assertTrue(shows(row, "Standesamt") && shows(row, "Hochzeitsfeier"));

        // the row opens the guest with its events ticked; unticking one keeps the other
        list.performItemClick(row, 0, 0);
        details(planing, GuestPlaningActivity.EDIT_GUEST, new DetailsInput() {
            @Override
            public void edit(GuestDetailsActivity details) {
                assertEquals("Anna Adler", ((EditText) details.findViewById(R.id.guestName)).getText().toString());
                ((EditText) details.findViewById(R.id.guestName)).setText("Anna Berger");
                // Toggling HOCHZEIT a second time unticks it; the checks below show the planner
                // then drops that invite and keeps STANDESAMT.
                toggleEvent(details, EventType.HOCHZEIT);
                details.findViewById(R.id.button_ok).performClick();
            }
        });
        assertEquals("Anna Berger", dao.selectGuestsWithEventInvites().get(0).getGuest().guestName);
        assertEquals(1, dao.selectEventInvites(guestId).size());
        assertEquals(EventType.STANDESAMT, dao.selectEventInvites(guestId).get(0).getEventType());

        // overview: adults per event
        menu(planing, R.id.action_info);
        AlertDialog overview = ShadowAlertDialog.getLatestAlertDialog();
        // The overview lists every EventType, used or not; after the edit the STANDESAMT row
        // counts the guest's one adult.
        assertEquals(EventType.values().length, overview.getListView().getAdapter().getCount());
        View standesamt = overview.getListView().getAdapter().getView(EventType.STANDESAMT.ordinal(), null, overview.getListView());
        assertTrue(shows(standesamt, "Standesamt"));
        assertTrue(shows(standesamt, "1"));
        overview.dismiss();

        // export with semicolons, shared through the file provider
        menu(planing, R.id.action_share);
        // The negative button of the share dialog picks the export with semicolons.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent chooser = shadowOf(planing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI of the app's file provider; the file behind it is read
        // directly from files/guestlist to check its text.
        assertEquals("de.teldalia.hp24.fileprovider", stream.getAuthority());
        String csv = new String(Files.readAllBytes(new File(app.getFilesDir(), "guestlist/Weddianliste.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.startsWith("Nachname;Vorname;"));
        // Surname comes before given name, so "Anna Berger" is written as "Berger;Anna;".
        assertTrue(csv, csv.contains("Berger;Anna;"));
        assertTrue(csv, csv.contains("München"));

        // The row view is built afresh after the edits; clicking it starts another edit round
        // trip, which the delete menu item ends.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        details(planing, GuestPlaningActivity.EDIT_GUEST, new DetailsInput() {
            @Override
            public void edit(GuestDetailsActivity details) {
                menu(details, R.id.action_delete);
            }
        });
        assertEquals("Gast gelöscht", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.selectGuestsWithEventInvites().size());
        // Deleting the guest also removes its invites.
        assertEquals(0, dao.selectEventInvites(guestId).size());
    }

    @Test
    public void aGuestWithoutNameIsNotReturned() {
        // Built without an intent; a name of only spaces is refused with a toast and the screen
        // stays open, so no result is handed back.
        GuestDetailsActivity details = Robolectric.buildActivity(GuestDetailsActivity.class).setup().get();
        ((EditText) details.findViewById(R.id.guestName)).setText("   ");
        details.findViewById(R.id.button_ok).performClick();
        assertEquals("Gib bitte einen Namen ein.", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
    }
}
