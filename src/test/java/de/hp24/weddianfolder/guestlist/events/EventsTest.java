/*
 * Robolectric tests of guest-list events. The planner's events tab adds an event through the
 * editor and opens its details, and the editor renames or deletes an event along with its
 * invitations. The details screen counts invitations live, and export shares a CSV through the
 * file provider. Data is written with put under the guest list of folder F, most tests starting
 * from event e1, and is read back with db. The inherited settle, menu and row helpers lay out rows
 * and pick options-menu items as taps do. The editor reports add, save and delete through distinct
 * result codes, and the number of database listeners is compared before the planner opens and
 * after it is destroyed.
 */
package de.hp24.weddianfolder.guestlist.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import de.hp24.weddianfolder.guestlist.GuestlistActivity;
import de.hp24.weddianfolder.guestlist.GuestlistTestBase;
import de.teldalia.hp24.R;

public class EventsTest extends GuestlistTestBase {

    private void hochzeit() {
        // Replaces the node of event e1 with only its name; each test adds its guests and
        // invitations around it.
        put(GL + "events/e1", map("eventName", "Hochzeitsfeier"));
    }

    private EventDetailsActivity details() {
        // The details screen gets the folder and the event id as extras.
        Intent intent = new Intent(app, EventDetailsActivity.class)
                .putExtra("WEDDIAN_FOLDER_ID", F).putExtra("guestlistEventId", "e1");
        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static String detailsOf(View row) {
        return ((TextView) row.findViewById(R.id.details)).getText().toString();
    }

    @Test
    public void eventsTabAddsAnEventThroughTheEditorAndOpensItsDetails() throws Exception {
        hochzeit();
        // Counted before the planner opens, so the final check compares against the state before
        // it.
        int listeners = listeners();
        Intent start = new Intent(app, GuestlistActivity.class).putExtra("WEDDIAN_FOLDER_ID", F);
        ActivityController<GuestlistActivity> controller = Robolectric.buildActivity(GuestlistActivity.class, start).setup();
        GuestlistActivity planner = controller.get();
        settle();
        ((TabLayout) planner.findViewById(R.id.tabs)).getTabAt(1).select();
        menu(planner, R.id.action_add_event);
        Intent intent = next(planner);
        assertEquals(EventEditActivity.class.getName(), intent.getComponent().getClassName());

        EventEditActivity editor = Robolectric.buildActivity(EventEditActivity.class, intent).setup().get();
        settle();
        // A new event has no delete button.
        assertEquals(View.GONE, editor.findViewById(R.id.buttonDelete).getVisibility());
        type(editor, R.id.label, "  ");
        // A blank label is rejected with a toast; the editor stays open and the single event
        // remains.
        menu(editor, R.id.action_save);
        assertEquals("Gib bitte eine Bezeichnung für die Feier ein.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, ((Map<?, ?>) db(GL + "events")).size());

        type(editor, R.id.label, "Polterabend");
        menu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        // Adding finishes with result code 10.
        assertEquals(10, shadowOf(editor).getResultCode());
        Map<?, ?> events = (Map<?, ?>) db(GL + "events");
        assertEquals(2, events.size());
        // The new event gets a generated key, so it is found by its name in the map's text.
        assertTrue(events.toString().contains("eventName=Polterabend"));

        settle();
        // The planner's list shows the new event without being restarted.
        assertNotNull(row(planner.getWindow().getDecorView(), "Polterabend"));
        row(planner.getWindow().getDecorView(), "Hochzeitsfeier").performClick();
        Intent open = next(planner);
        assertEquals(EventDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Opening a row passes the event id and the folder id.
        assertEquals("e1", open.getStringExtra("guestlistEventId"));
        assertEquals(F, open.getStringExtra("WEDDIAN_FOLDER_ID"));

        // the closed planner leaves no listener on the database
        controller.pause().stop().destroy();
        // Destroying the planner must remove every listener it added.
        assertEquals(listeners, listeners());
    }

    @Test
    public void editorFromDetailsRenamesAndDeletesTheEventWithItsInvitations() {
        hochzeit();
        put(GL + "guests/g1", map("firstName", "Max", "lastName", "Muster"));
        put(GL + "invitations/e1/INVITED/g1", map("firstName", "Max", "adults", 2));
        // The guest is invited to e1 and also has a status for e2, so the test can check that
        // deletion touches only e1.
        put(GL + "guestEvents/g1", map("e1", map("status", "INVITED"), "e2", map("status", "ACCEPTED")));

        EventDetailsActivity details = details();
        menu(details, R.id.action_edit);
        Intent intent = next(details);
        EventEditActivity editor = Robolectric.buildActivity(EventEditActivity.class, intent).setup().get();
        settle();
        // The editor opened from the details is filled with the current name.
        assertEquals("Hochzeitsfeier", ((TextView) editor.findViewById(R.id.label)).getText().toString());
        type(editor, R.id.label, "Hochzeit");
        menu(editor, R.id.action_save);
        // Saving an existing event ends with result code 11 and writes an updated stamp.
        assertEquals(11, shadowOf(editor).getResultCode());
        assertEquals("Hochzeit", db(GL + "events/e1/eventName"));
        assertNotNull(db(GL + "events/e1/updated"));

        // A fresh editor built from the same intent deletes the event.
        editor = Robolectric.buildActivity(EventEditActivity.class, intent).setup().get();
        settle();
        editor.findViewById(R.id.buttonDelete).performClick();
        // The delete confirmation is a support AlertDialog, not a framework one.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting ends with result code 12 and removes the event, its invitations and the guest's
        // e1 status, while the e2 status and the guest stay.
        assertEquals(12, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertNull(db(GL + "events/e1"));
        assertNull(db(GL + "invitations/e1"));
        assertNull(db(GL + "guestEvents/g1/e1"));
        assertEquals("ACCEPTED", db(GL + "guestEvents/g1/e2/status"));
        assertNotNull(db(GL + "guests/g1"));
    }

    @Test
    public void detailsCountTheInvitationsLiveWithoutGrowingAndOpenTheStatusLists() {
        hochzeit();
        put(GL + "guests", map("g1", map("lastName", "A"), "g2", map("lastName", "B"), "g3", map("lastName", "C")));
        // One guest in each status list.
        put(GL + "invitations/e1", map(
                "INVITED", map("g1", map("adults", 2, "kids", 1)),
                "ACCEPTED", map("g2", map("lastName", "B")),
                "REJECTED", map("g3", map("lastName", "C"))));
        Intent intent = new Intent(app, EventDetailsActivity.class)
                .putExtra("WEDDIAN_FOLDER_ID", F).putExtra("guestlistEventId", "e1");
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup();
        settle();
        View root = controller.get().getWindow().getDecorView();
        assertEquals("3 Gäste auf der Liste", detailsOf(row(root, "Gästeliste")));
        // INVITED holds one guest with 2 adults and 1 kid; the accepted guest has no adults field
        // and still counts as one adult with no kids.
        assertEquals("1 Einladung, 2 Erwachsene, 1 Kind", detailsOf(row(root, "Offene Einladungen")));
        assertEquals("1 Zusage, 1 Erwachsener, 0 Kinder", detailsOf(row(root, "Zusagen")));
        assertEquals("1 Absage", detailsOf(row(root, "Absagen")));

        // a live change and a second visit count afresh
        put(GL + "invitations/e1/INVITED/g3", map("adults", 1));
        settle();
        assertEquals("2 Einladungen, 3 Erwachsene, 1 Kind", detailsOf(row(root, "Offene Einladungen")));
        assertEquals("1 Zusage, 1 Erwachsener, 0 Kinder", detailsOf(row(root, "Zusagen")));
        // Stopping and starting again counts afresh: the numbers stay the same instead of adding
        // to the earlier ones.
        controller.stop().start();
        settle();
        assertEquals("2 Einladungen, 3 Erwachsene, 1 Kind", detailsOf(row(root, "Offene Einladungen")));

        row(root, "Gästeliste").performClick();
        Intent all = next(controller.get());
        // The guest-list row opens the full status list; the accepted row opens a list filtered by
        // ACCEPTED.
        assertEquals(ManageInviteStatusActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("e1", all.getStringExtra("guestlistEventId"));
        row(root, "Zusagen").performClick();
        Intent accepted = next(controller.get());
        assertEquals(FilteredManageInviteStatusActivity.class.getName(), accepted.getComponent().getClassName());
        assertEquals("ACCEPTED", accepted.getStringExtra("invitationStatus"));
        assertEquals(F, accepted.getStringExtra("WEDDIAN_FOLDER_ID"));
    }

    @Test
    public void exportSharesTheGuestsAsSemicolonCsvThroughTheFileProvider() throws Exception {
        hochzeit();
        put(GL + "guests", map(
                "g1", map("firstName", "Max", "lastName", "Muster", "city", "Berlin"),
                "g2", map("firstName", "Erika", "lastName", "Beispiel")));
        put(GL + "invitations/e1/ACCEPTED/g1", map("firstName", "Max", "adults", 2, "kids", 1, "table", "4", "desc", "vegetarisch"));

        EventDetailsActivity details = details();
        menu(details, R.id.action_export);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The export dialog's negative button leads to sharing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Intent chooser = next(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getData();
        assertNotNull(uri);
        assertEquals("de.teldalia.hp24.fileprovider", uri.getAuthority());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The same file-provider URI is both the data and the stream, with read permission granted
        // to the receiving app.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The file lies in the guestlist folder of the app's files and is named after the event.
        File file = new File(app.getFilesDir(), "guestlist/Gästeliste-Hochzeitsfeier.csv");
        assertEquals(file.getName(), uri.getLastPathSegment());
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Columns are separated by semicolons. The invited guest's row takes the city from the
        // guest and the status, counts, table and note from the invitation. A guest without an
        // invitation leaves those columns empty.
        assertTrue(csv.startsWith("Nachname;Vorname;Beziehung;Telefon;Strasse;PLZ;Ort;Status;Anzahl Erwachsene;Anzahl Kinder;Tisch;Anmerkungen"));
        assertTrue(csv, csv.contains("Muster;Max;;;;;Berlin;zugesagt;2;1;4;vegetarisch"));
        assertTrue(csv, csv.contains("Beispiel;Erika;;;;;;;;;;"));
    }
}
