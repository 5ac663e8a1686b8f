/*
 * Turns a guest's invite, accept and reject actions on an event into a status change in the
 * database and an analytics event. Each action reads the guest's entry for that event under
 * guestEvents once, then hands the result to SwitchStatusListener. That listener also gets the
 * event's invitations node, the target status, and the guest. The guest key and guest are fixed
 * for each instance, so one listener serves one guest across every event row.
 */
package de.hp24.weddianfolder.guestlist.guests;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.data.InviteStatus;
import de.hp24.utils.Analytics;
import de.hp24.utils.FirebaseItem;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.Guest;
import de.hp24.weddianfolder.guestlist.events.StatusActionListener;
import de.hp24.weddianfolder.guestlist.events.SwitchStatusListener;

public class EventActionListener implements StatusActionListener<Event> {

    private final DatabaseReference weddianFolderGuestlistRef;
    private String guestKey;
    private Guest guest;

    private final Analytics analytics;

    public EventActionListener(String weddianFolderId, String guestKey, Guest guest, Analytics analytics) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Every path this class touches hangs under guestlist/<weddianFolderId>.
        weddianFolderGuestlistRef = database.getReference("guestlist").child(weddianFolderId);
        this.guestKey = guestKey;
        this.guest = guest;
        this.analytics = analytics;
    }

    /**
     * The event key selects both nodes. For event key e1 and guest key g1, it reads
     * guestlist/<folder>/guestEvents/g1/e1 once and passes guestlist/<folder>/invitations/e1 as
     * the place to apply the change. The actual write is left to SwitchStatusListener.
     */
    private void updateStatus(FirebaseItem<Event> firebaseItem, InviteStatus status) {
        String key = firebaseItem.getKey();
        DatabaseReference invitationsRef = weddianFolderGuestlistRef.child("invitations").child(key);
        DatabaseReference attendanceRef = weddianFolderGuestlistRef.child("guestEvents");
        attendanceRef.child(guestKey).child(key).addListenerForSingleValueEvent(new SwitchStatusListener(invitationsRef, status, guestKey, guest));
    }

    @Override
    public void onInvited(FirebaseItem<Event> firebaseItem) {
        updateStatus(firebaseItem, InviteStatus.INVITED);
        // Analytics is sent as soon as the read is started, so it goes out whether or not the
        // later status write succeeds.
        analytics.sendGuestlistEvent("invited", "guest2event-assign");
    }

    @Override
    public void onAccepted(FirebaseItem<Event> firebaseItem) {
        updateStatus(firebaseItem, InviteStatus.ACCEPTED);
        analytics.sendGuestlistEvent("accepted", "guest2event-assign");
    }

    @Override
    public void onRejected(FirebaseItem<Event> firebaseItem) {
        updateStatus(firebaseItem, InviteStatus.REJECTED);
        analytics.sendGuestlistEvent("rejected", "guest2event-assign");
    }
}
