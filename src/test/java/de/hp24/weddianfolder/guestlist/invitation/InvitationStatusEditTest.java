/*
 * Checks InvitationStatusEditActivity as opened from the list of one event's invitations in one
 * status. It loads an invitation's adults, kids, table and note and writes them back to the same
 * path. Empty or non-numeric counts fall back on saving, and the editor closes with a toast once
 * its invitation is gone.
 */
package de.hp24.weddianfolder.guestlist.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.hp24.weddianfolder.guestlist.GuestlistTestBase;
import de.hp24.weddianfolder.guestlist.events.FilteredManageInviteStatusActivity;
import de.teldalia.hp24.R;

public class InvitationStatusEditTest extends GuestlistTestBase {

    /**
     * This invitation is edited by every test.
     */
    private static final String INV = GL + "invitations/e1/INVITED/g1";

    /**
     * Seeds an event, an invitation and its status, then taps the row in the filtered list. The
     * editor thus receives the intent that list builds.
     */
    private Intent fromInvitedList() {
        put(GL + "events/e1", map("eventName", "Hochzeitsfeier"));
        put(INV, map("firstName", "Max", "lastName", "Muster", "adults", 2, "table", "4"));
        put(GL + "guestEvents/g1/e1/status", "INVITED");
        Intent intent = new Intent(app, FilteredManageInviteStatusActivity.class)
                .putExtra("WEDDIAN_FOLDER_ID", F).putExtra("guestlistEventId", "e1")
                .putExtra("invitationStatus", "INVITED");
        FilteredManageInviteStatusActivity list = Robolectric.buildActivity(FilteredManageInviteStatusActivity.class, intent).setup().get();
        settle();
        row(list.getWindow().getDecorView(), "Max Muster").performClick();
        return next(list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editorShowsAndSavesAdultsKidsTableAndNote() {
        InvitationStatusEditActivity editor = Robolectric.buildActivity(InvitationStatusEditActivity.class, fromInvitedList()).setup().get();
        settle();
        assertEquals("2", text(editor, R.id.adults));
        // A stored invitation without kids shows 0.
        assertEquals("0", text(editor, R.id.kids));
        assertEquals("4", text(editor, R.id.table));
        assertEquals("Max Muster", editor.getSupportActionBar().getSubtitle().toString());

        type(editor, R.id.adults, "3");
        type(editor, R.id.kids, "2");
        // The table is stored trimmed, so " 7 " becomes "7".
        type(editor, R.id.table, " 7 ");
        type(editor, R.id.desc, "Rollstuhl");
        menu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(3L, db(INV + "/adults"));
        assertEquals(2L, db(INV + "/kids"));
        assertEquals("7", db(INV + "/table"));
        assertEquals("Rollstuhl", db(INV + "/desc"));
        // Fields the editor does not show are kept.
        assertEquals("Max", db(INV + "/firstName"));
    }

    @Test
    public void emptyOrWrongCountsFallBackAndAGoneInvitationClosesTheEditor() {
        Intent intent = fromInvitedList();
        InvitationStatusEditActivity editor = Robolectric.buildActivity(InvitationStatusEditActivity.class, intent).setup().get();
        settle();
        // On saving, empty adults become 1 and non-numeric kids ("zwei") become 0.
        type(editor, R.id.adults, "");
        type(editor, R.id.kids, "zwei");
        menu(editor, R.id.action_save);
        assertEquals(1L, db(INV + "/adults"));
        assertEquals(0L, db(INV + "/kids"));

        // With the invitation deleted, reopening with the same intent makes the editor close
        // itself with a toast.
        put(INV, null);
        editor = Robolectric.buildActivity(InvitationStatusEditActivity.class, intent).setup().get();
        settle();
        assertTrue(editor.isFinishing());
        assertEquals("Einladung nicht mehr vorhanden", ShadowToast.getTextOfLatestToast());
    }
}
