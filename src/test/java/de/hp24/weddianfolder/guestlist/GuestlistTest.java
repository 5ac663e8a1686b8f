/*
 * Checks how the guest planner starts for a weddian folder: opened from the folder's tile or from
 * a push notification, it fills the folder's guest list under guestlist/<folder> with the default
 * events once. On its first run it converts guests from the older DaoManager store into that
 * layout. Tests then read the result from database paths: events, guests,
 * invitations/<event>/<status>/<guest> and guestEvents/<guest>/<event>/status. A preference flag
 * records that the conversion is done, and each start is followed by settle() so database
 * callbacks and layout finish before asserting.
 */
package de.hp24.weddianfolder.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.hp24.dao.DaoManager;
import de.hp24.notif.WeddianMessagingService;
import de.hp24.data.Address;
import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.InviteStatus;
import de.hp24.utils.Config;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.teldalia.hp24.R;

public class GuestlistTest extends GuestlistTestBase {

    /**
     * The unchecked cast assumes the path holds a map from child key to that child's field map. A
     * scalar value throws ClassCastException, and an empty path gives null.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> children(String path) {
        return (Map<String, Map<String, Object>>) db(path);
    }

    /**
     * Sorting makes the assertion independent of the keys' order; two converted events come back
     * as Hochzeit, Standesamt. If no events exist, children returns null and values() throws
     * NullPointerException.
     */
    private static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> event : children(GL + "events").values()) {
            names.add((String) event.get("eventName"));
        }
        Collections.sort(names);
        return names;
    }

    /**
     * The folder id travels as the WEDDIAN_FOLDER_ID extra, so all data lands under GL.
     */
    private GuestlistActivity start() {
        Intent intent = new Intent(app, GuestlistActivity.class).putExtra("WEDDIAN_FOLDER_ID", F);
        GuestlistActivity activity = Robolectric.buildActivity(GuestlistActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The invites are stored under the id read from the guest after insertGuest. The fixed address
     * lets the conversion test check that street and city are carried over.
     */
    private void oldGuest(String name, EventInvite... invites) {
        DaoManager dao = DaoManager.with(app);
        de.hp24.data.Guest guest = new de.hp24.data.Guest(0, name, new Address("Hauptstr. 1", "12345", "Berlin"));
        dao.insertGuest(guest);
        dao.updateEventInvites(guest.getGuestId(), Arrays.asList(invites));
    }

    /**
     * Runs the whole path from the folder screen. The folder id is read from the signed-in user's
     * entry rather than taken from F.
     */
    @Test
    public void folderTileOpensPlannerWithBothTabsAndDefaultEventsOnce() {
        ActivityController<WeddianFolderActivity> folder = Robolectric.buildActivity(WeddianFolderActivity.class).setup();
        settle();
        String uid = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
        String folderId = (String) db("users/" + uid + "/weddianFolderId");
        assertNotNull(folderId);
        android.support.v7.widget.RecyclerView rv = folder.get().findViewById(R.id.recyclerView);
        // The Gästeplaner tile must be laid out as a child of the RecyclerView, because row() only
        // searches attached children.
        rv.scrollToPosition(4);
        settle();
        row(rv, "Gästeplaner").performClick();
        // The click only records the started intent, so the test builds the planner from that
        // intent itself.
        Intent intent = next(folder.get());
        assertEquals(GuestlistActivity.class.getName(), intent.getComponent().getClassName());

        GuestlistActivity activity = Robolectric.buildActivity(GuestlistActivity.class, intent).setup().get();
        settle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Gästeliste", tabs.getTabAt(0).getText().toString());
        assertEquals("Feiern", tabs.getTabAt(1).getText().toString());
        List<String> names = new ArrayList<>();
        for (Map<String, Object> event : children("guestlist/" + folderId + "/events").values()) {
            names.add((String) event.get("eventName"));
        }
        // This compares in the order the map yields the events, unlike eventNames(), which sorts
        // them.
        assertEquals(Arrays.asList(Config.DEFAULT_EVENT_NAMES), names);
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Hochzeitsfeier"));

        // a second start finds the guest list and adds nothing
        Robolectric.buildActivity(GuestlistActivity.class, intent).setup();
        settle();
        // Three events after the second start shows that the defaults were not written again.
        assertEquals(3, children("guestlist/" + folderId + "/events").size());
    }

    @Test
    public void guestPlannerPushOpensThePlannerOfItsFolder() {
        // The payload aims at the guest planner of folder F; title and message are the
        // notification's text.
        Intent message = new Intent().putExtra("type", "12month:new").putExtra("targetType", "guestplaner")
                .putExtra("weddianFolderId", F).putExtra("title", "Gäste").putExtra("message", "Plant eure Gäste");
        Robolectric.buildService(WeddianMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the only notification the single startCommand posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Reads the intent inside the notification's PendingIntent, so the tap's target is checked
        // without sending it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GuestlistActivity.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildActivity(GuestlistActivity.class, intent).setup();
        settle();
        // Default events under F prove that the notification's intent carried the folder id.
        assertEquals(3, eventNames().size());
    }

    @Test
    public void firstRunConvertsOldGuestsWithStatusAndDetailsOnlyOnce() {
        // The later asserts tie these values to fields: "vegetarisch" to desc, "4" to table, 2 to
        // adults and 1 to kids. The name is split at its first space, so "Max von Muster" becomes
        // first name Max and last name "von Muster".
        oldGuest("Max von Muster",
                new EventInvite(0, EventType.HOCHZEIT, 0, InviteStatus.ACCEPTED, "vegetarisch", "4", 2, 1),
                new EventInvite(0, EventType.STANDESAMT, 0, InviteStatus.REJECTED, "", "", 1, 0));
        // A guest without invites gets a guest entry but no guestEvents entry, and a one-word name
        // ends up as the last name.
        oldGuest("Oma");

        start();
        // The conversion shows a dialog that is already closed once the start has settled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(dialog.isShowing());
        assertTrue(PreferencesUtils.getPreference(app, "internal_guestlist_converted", false));
        // Exactly the event types used by old invites become events, and no default events are
        // added beside them.
        assertEquals(Arrays.asList("Hochzeit", "Standesamt"), eventNames());

        String max = null;
        String oma = null;
        // Guest keys are generated, so Max is found by first name and the other guest must be Oma.
        for (Map.Entry<String, Map<String, Object>> guest : children(GL + "guests").entrySet()) {
            if ("Max".equals(guest.getValue().get("firstName"))) {
                max = guest.getKey();
                assertEquals("von Muster", guest.getValue().get("lastName"));
                assertEquals("Hauptstr. 1", guest.getValue().get("street"));
                assertEquals("Berlin", guest.getValue().get("city"));
            } else {
                oma = guest.getKey();
                assertEquals("Oma", guest.getValue().get("lastName"));
            }
        }
        assertNotNull(max);
        assertNotNull(oma);
        for (Map.Entry<String, Map<String, Object>> event : children(GL + "events").entrySet()) {
            String ev = event.getKey();
            if ("Hochzeit".equals(event.getValue().get("eventName"))) {
                String invitation = GL + "invitations/" + ev + "/ACCEPTED/" + max + "/";
                // Numbers come back from the database as Long, hence 2L rather than 2.
                assertEquals(2L, db(invitation + "adults"));
                assertEquals(1L, db(invitation + "kids"));
                assertEquals("4", db(invitation + "table"));
                assertEquals("vegetarisch", db(invitation + "desc"));
                assertEquals("Max", db(invitation + "firstName"));
                assertEquals("ACCEPTED", db(GL + "guestEvents/" + max + "/" + ev + "/status"));
            } else {
                assertNotNull(db(GL + "invitations/" + ev + "/REJECTED/" + max));
                assertEquals("REJECTED", db(GL + "guestEvents/" + max + "/" + ev + "/status"));
            }
            assertNotNull(db(GL + "invitations/" + ev));
            // No old invite had the INVITED status, so no event has that bucket.
            assertEquals(null, db(GL + "invitations/" + ev + "/INVITED"));
        }
        assertEquals(null, db(GL + "guestEvents/" + oma));

        // converted once: a new, empty guest list gets the default events, not the old guests
        put("guestlist/" + F, null);
        start();
        assertEquals(3, eventNames().size());
        assertEquals(null, db(GL + "guests"));
    }

    @Test
    public void failedConversionClosesItsDialogAndKeepsTheOldGuestsForLater() {
        // an old invite without a status cannot be filed under one
        oldGuest("Max Muster", new EventInvite(0, EventType.HOCHZEIT, 0, null, "", "", 1, 0));
        // The invite's null status makes the conversion fail.
        start();
        // The dialog closes on failure as well as on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Konvertierung fehlgeschlagen", ShadowToast.getTextOfLatestToast());
        // The flag stays false, so a later start tries the conversion again.
        assertFalse(PreferencesUtils.getPreference(app, "internal_guestlist_converted", false));
    }
}
