/*
 * Checks the guest side of the planner. Guests are added from the planner's menu and edited in
 * GuestEditActivity, which stores each guest under guests/<id>. An edit also updates the name
 * copies inside its invitations, and a delete removes the guest's invitations and guestEvents
 * entries. From the editor, "plan event" saves the guest and opens GuestEventEditActivity, whose
 * rows invite or accept per event. Accepting moves the invitation between status buckets and
 * updates guestEvents. The editor's result code tells the planner what happened: 10 after adding,
 * 11 after editing, 12 after deleting.
 */
package de.hp24.weddianfolder.guestlist.guests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import de.hp24.weddianfolder.guestlist.GuestlistActivity;
import de.hp24.weddianfolder.guestlist.GuestlistTestBase;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatusEditActivity;
import de.teldalia.hp24.R;

public class GuestsTest extends GuestlistTestBase {

    private GuestlistActivity planner() {
        Intent start = new Intent(app, GuestlistActivity.class).putExtra("WEDDIAN_FOLDER_ID", F);
        GuestlistActivity planner = Robolectric.buildActivity(GuestlistActivity.class, start).setup().get();
        settle();
        return planner;
    }

    /**
     * Asserting the target class first makes a wrong intent fail here instead of while building
     * the activity.
     */
    private static GuestEditActivity editor(Intent intent) {
        assertEquals(GuestEditActivity.class.getName(), intent.getComponent().getClassName());
        GuestEditActivity editor = Robolectric.buildActivity(GuestEditActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    private static String text(GuestEditActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    @Test
    public void guestTabAddsGuestsOneAfterAnotherAndOpensThemForEditing() {
        put(GL + "events/e1", map("eventName", "Hochzeitsfeier"));
        // The settings decide which form sections appear: prefGuestAddress true shows addressData,
        // and prefGuestPhone false hides phoneData.
        put(GL + "settings", map("prefGuestAddress", true, "prefGuestPhone", false));
        GuestlistActivity planner = planner();
        menu(planner, R.id.action_add);
        GuestEditActivity editor = editor(next(planner));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.addressData).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.phoneData).getVisibility());
        // A new guest has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.buttonDelete).getVisibility());

        // A first name of only whitespace with an empty last name counts as no name, and nothing
        // is written.
        type(editor, R.id.firstName, " ");
        menu(editor, R.id.action_save);
        assertEquals("Gib bitte einen Vornamen oder einen Nachnamen ein.", ShadowToast.getTextOfLatestToast());
        assertNull(db(GL + "guests"));

        type(editor, R.id.firstName, "Max");
        type(editor, R.id.lastName, "Muster");
        type(editor, R.id.street, "Hauptstr. 1");
        type(editor, R.id.guestType, "Freund der Braut");
        // "Next guest" saves the guest, clears the form and keeps the editor open for the next
        // entry.
        editor.findViewById(R.id.buttonNextGuest).performClick();
        idle();
        assertFalse(editor.isFinishing());
        assertEquals("Gast gespeichert", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(editor, R.id.firstName));
        assertEquals("", text(editor, R.id.street));

        // A last name alone is enough to save.
        type(editor, R.id.lastName, "Beispiel");
        menu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        // Result code 10 marks a newly added guest.
        assertEquals(10, shadowOf(editor).getResultCode());
        Map<?, ?> guests = (Map<?, ?>) db(GL + "guests");
        assertEquals(2, guests.size());
        // The check searches the map's key=value text, because the second guest's key is unknown.
        assertTrue(guests.toString(), guests.toString().contains("street=Hauptstr. 1"));

        // Lets the planner's list pick up both new guests before rows are searched.
        settle();
        View root = planner.getWindow().getDecorView();
        assertNotNull(row(root, "Beispiel"));
        // The row shows first and last name joined by a space, together with the guest type.
        View max = row(root, "Max Muster");
        assertTrue(shows(max, "Freund der Braut"));
        max.performClick();
        GuestEditActivity edit = editor(next(planner));
        assertEquals("Hauptstr. 1", text(edit, R.id.street));
        // When an existing guest is edited, the next-guest button is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.buttonNextGuest).getVisibility());
    }

    @Test
    public void editingAGuestUpdatesItsInvitationsAndDeletingRemovesThem() {
        // Here the phone section is shown with no settings stored, and the guest has a phone
        // number.
        put(GL + "guests/g1", map("firstName", "Max", "lastName", "Muster", "phone", "0301234"));
        put(GL + "invitations/e1/ACCEPTED/g1", map("firstName", "Max", "lastName", "Muster", "adults", 2));
        put(GL + "guestEvents/g1/e1/status", "ACCEPTED");
        GuestlistActivity planner = planner();
        row(planner.getWindow().getDecorView(), "Max Muster").performClick();
        Intent intent = next(planner);

        GuestEditActivity editor = editor(intent);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.phoneData).getVisibility());
        type(editor, R.id.lastName, "Meier");
        menu(editor, R.id.action_save);
        // Code 11 marks an edit. The phone survives and an updated field is written.
        assertEquals(11, shadowOf(editor).getResultCode());
        assertEquals("Meier", db(GL + "guests/g1/lastName"));
        assertEquals("0301234", db(GL + "guests/g1/phone"));
        assertNotNull(db(GL + "guests/g1/updated"));
        // The invitation's copy of the name follows the edit, while its own fields such as adults
        // stay unchanged.
        assertEquals("Meier", db(GL + "invitations/e1/ACCEPTED/g1/lastName"));
        assertEquals(2L, db(GL + "invitations/e1/ACCEPTED/g1/adults"));

        // Reopening with the same intent loads the guest as it is now stored.
        editor = editor(intent);
        editor.findViewById(R.id.buttonDelete).performClick();
        idle();
        // Code 12 marks a delete. Because g1 was e1's only invitation, invitations/e1 disappears
        // entirely.
        assertEquals(12, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertNull(db(GL + "guests/g1"));
        assertNull(db(GL + "invitations/e1"));
        assertNull(db(GL + "guestEvents/g1"));
    }

    @Test
    public void planEventSavesTheGuestAndSetsItsStatusPerEvent() {
        put(GL + "events", map("e1", map("eventName", "Hochzeitsfeier"), "e2", map("eventName", "Standesamt")));
        // The editor is started without the planner and with no guest key, so it creates a new
        // guest.
        Intent start = new Intent(app, GuestEditActivity.class).putExtra("WEDDIAN_FOLDER_ID", F);
        GuestEditActivity editor = editor(start);
        type(editor, R.id.firstName, "Max");
        // Planning events needs a stored guest, so the click saves Max first; the single new key
        // is then used in all later paths.
        editor.findViewById(R.id.buttonPlanEvent).performClick();
        idle();
        Map<?, ?> guests = (Map<?, ?>) db(GL + "guests");
        assertEquals(1, guests.size());
        String g = (String) guests.keySet().iterator().next();
        Intent intent = next(editor);
        assertEquals(GuestEventEditActivity.class.getName(), intent.getComponent().getClassName());

        GuestEventEditActivity events = Robolectric.buildActivity(GuestEventEditActivity.class, intent).setup().get();
        settle();
        View root = events.getWindow().getDecorView();
        // The subtitle shows the guest's name, here only the first name that was entered.
        assertEquals("Max", events.getSupportActionBar().getSubtitle().toString());
        assertNotNull(row(root, "Standesamt"));
        // Inviting writes a name copy into e1's INVITED bucket and sets the status, while
        // Standesamt gets no entry.
        row(root, "Hochzeitsfeier").findViewById(R.id.buttonInvite).performClick();
        settle();
        assertEquals("Max", db(GL + "invitations/e1/INVITED/" + g + "/firstName"));
        assertEquals("INVITED", db(GL + "guestEvents/" + g + "/e1/status"));
        assertNull(db(GL + "guestEvents/" + g + "/e2"));
        // The people count appears only on rows of events the guest has an invitation for.
        assertEquals(View.VISIBLE, row(root, "Hochzeitsfeier").findViewById(R.id.peopleCount).getVisibility());
        assertEquals(View.GONE, row(root, "Standesamt").findViewById(R.id.peopleCount).getVisibility());

        // Kids are written straight into the database, so the test can check that accepting
        // carries them along.
        put(GL + "invitations/e1/INVITED/" + g + "/kids", 2);
        row(root, "Hochzeitsfeier").findViewById(R.id.buttonAccept).performClick();
        settle();
        // Accepting moves the whole entry from INVITED to ACCEPTED and updates the status to
        // match.
        assertNull(db(GL + "invitations/e1/INVITED/" + g));
        assertEquals(2L, db(GL + "invitations/e1/ACCEPTED/" + g + "/kids"));
        assertEquals("ACCEPTED", db(GL + "guestEvents/" + g + "/e1/status"));
        View hochzeit = row(root, "Hochzeitsfeier");
        assertTrue(shows(hochzeit, "Kinder: 2"));
        hochzeit.performClick();
        Intent edit = next(events);
        assertEquals(InvitationStatusEditActivity.class.getName(), edit.getComponent().getClassName());
        // A tap opens the status editor for this invitation; only the path's end is checked, not
        // its prefix.
        assertTrue(edit.getStringExtra("invitationRef").endsWith("/invitations/e1/ACCEPTED/" + g));
    }
}
