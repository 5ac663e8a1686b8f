/*
 * Robolectric tests for the screens that set each guest's invitation status for one event.
 * fromDetails seeds an event with two guests, opens the event details screen, clicks a row by its
 * label and returns the intent that click started. Each test then opens a status screen with that
 * intent and taps row buttons. It checks that the invitation moves between status nodes under INV,
 * that guestEvents records the status, and that the rows update. Finally it checks that destroying
 * the screen restores the database listener count.
 */
package de.hp24.weddianfolder.guestlist.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.hp24.weddianfolder.guestlist.GuestlistTestBase;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatusEditActivity;
import de.teldalia.hp24.R;

public class InviteStatusTest extends GuestlistTestBase {

    /**
     * Invitation root for event e1; a status name and then a guest id are appended, as in INV +
     * "ACCEPTED/g1".
     */
    private static final String INV = GL + "invitations/e1/";

    /** The event with two guests, and the details screen's intent for the row with that label. */
    private Intent fromDetails(String rowLabel) {
        // Data is written before the details activity is built, so the screen has it during setup.
        put(GL + "events/e1", map("eventName", "Hochzeitsfeier"));
        put(GL + "guests", map(
                "g1", map("firstName", "Max", "lastName", "Muster", "guestType", "Freund der Braut"),
                "g2", map("firstName", "Erika", "lastName", "Beispiel")));
        Intent intent = new Intent(app, EventDetailsActivity.class)
                .putExtra("WEDDIAN_FOLDER_ID", F).putExtra("guestlistEventId", "e1");
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
        settle();
        // The row label picks which screen the details activity starts; its intent carries the
        // folder and event extras on to the status screen.
        row(details.getWindow().getDecorView(), rowLabel).performClick();
        return next(details);
    }

    /**
     * Returns the controller rather than the activity so a test can later run pause, stop and
     * destroy.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    private static void tap(Activity activity, String guest, int button) {
        // The button is looked up inside the guest's row because every row holds the same button
        // ids.
        row(activity.getWindow().getDecorView(), guest).findViewById(button).performClick();
        settle();
    }

    @Test
    public void allGuestsAreInvitedAcceptedWithTheirDetailsAndOpenTheDetailsEditor() throws Exception {
        Intent intent = fromDetails("Gästeliste");
        // Baseline is taken after the details screen opened, so the final check covers only the
        // status screen.
        int listeners = listeners();
        ActivityController<ManageInviteStatusActivity> controller = open(ManageInviteStatusActivity.class, intent);
        ManageInviteStatusActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        View max = row(root, "Max Muster");
        assertNotNull(row(root, "Erika Beispiel"));
        // A guest who is not invited yet shows no people count.
        assertEquals(View.GONE, max.findViewById(R.id.peopleCount).getVisibility());

        tap(activity, "Max Muster", R.id.buttonInvite);
        // Inviting copies the guest's fields under INVITED, keyed by guest id g1.
        assertEquals("Max", db(INV + "INVITED/g1/firstName"));
        assertEquals("Freund der Braut", db(INV + "INVITED/g1/guestType"));
        assertEquals("INVITED", db(GL + "guestEvents/g1/e1/status"));
        View maxRow = row(root, "Max Muster");
        assertEquals(View.VISIBLE, maxRow.findViewById(R.id.peopleCount).getVisibility());
        assertEquals(true, shows(maxRow, "Erwachsene: 1"));

        // accepting moves the invitation with its details
        put(INV + "INVITED/g1/adults", 3);
        tap(activity, "Max Muster", R.id.buttonAccept);
        assertNull(db(INV + "INVITED/g1"));
        assertEquals(3L, db(INV + "ACCEPTED/g1/adults"));
        assertEquals("ACCEPTED", db(GL + "guestEvents/g1/e1/status"));

        row(root, "Max Muster").performClick();
        Intent edit = next(activity);
        assertEquals(InvitationStatusEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(INV + "ACCEPTED/g1", edit.getStringExtra("invitationRef").replaceFirst("^https?://[^/]+/", ""));

        // the closed screen leaves no listener on the database
        controller.pause().stop().destroy();
        assertEquals(listeners, listeners());
    }

    @Test
    public void filteredListShowsOnlyThatStatusAndDropsAGuestWhoseStatusChanges() throws Exception {
        // Max is accepted and Erika only invited, so the "Zusagen" filter should list Max alone.
        put(INV + "ACCEPTED/g1", map("firstName", "Max", "lastName", "Muster", "adults", 2));
        put(INV + "INVITED/g2", map("firstName", "Erika", "lastName", "Beispiel"));
        put(GL + "guestEvents", map("g1", map("e1", map("status", "ACCEPTED")), "g2", map("e1", map("status", "INVITED"))));
        Intent intent = fromDetails("Zusagen");
        int listeners = listeners();
        ActivityController<FilteredManageInviteStatusActivity> controller = open(FilteredManageInviteStatusActivity.class, intent);
        FilteredManageInviteStatusActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Gästeliste mit Zusagen", activity.getTitle().toString());
        assertNotNull(row(root, "Max Muster"));
        assertNull(row(root, "Erika Beispiel"));

        // Rejecting moves Max's node with adults 2 from ACCEPTED to REJECTED, and his row leaves
        // the filtered list.
        tap(activity, "Max Muster", R.id.buttonReject);
        assertNull(db(INV + "ACCEPTED/g1"));
        assertEquals(2L, db(INV + "REJECTED/g1/adults"));
        assertEquals("REJECTED", db(GL + "guestEvents/g1/e1/status"));
        assertNull(row(root, "Max Muster"));
        controller.pause().stop().destroy();
        assertEquals(listeners, listeners());
    }
}
