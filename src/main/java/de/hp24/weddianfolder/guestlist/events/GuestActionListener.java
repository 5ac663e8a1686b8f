/*
 * Turns a row's invite, accept and reject taps into a status change for one guest in one event,
 * and sends one analytics event per tap. The change itself is delegated: updateStatus reads
 * guestEvents/<guestKey>/<eventId> once and hands the result to a SwitchStatusListener, along with
 * the event's invitations node, the new status and the guest. The folder and event ids are fixed
 * at construction, so one instance serves exactly one event.
 */
package de.hp24.weddianfolder.guestlist.events;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.data.InviteStatus;
import de.hp24.utils.Analytics;
import de.hp24.utils.FirebaseItem;
import de.hp24.weddianfolder.guestlist.Guest;

public class GuestActionListener implements StatusActionListener<Guest> {

  private final DatabaseReference guestEventsRef;
  private final DatabaseReference invitationRef;
  private String guestlistEventId;
  private final Analytics analytics;

  public GuestActionListener(String weddianFolderId, String guestlistEventId, Analytics analytics) {
    this.guestlistEventId = guestlistEventId;
    this.analytics = analytics;
    DatabaseReference guestlistRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId);
    this.guestEventsRef = guestlistRef.child("guestEvents");
    this.invitationRef = guestlistRef.child("invitations").child(guestlistEventId);
  }

  private void updateStatus(FirebaseItem<Guest> data, InviteStatus newStatus) {
    String guestKey = data.getKey();
    Guest guest = data.getItem();

    // The status is written asynchronously, after this read returns, so the callers below send
    // their analytics event before the change is made.
    guestEventsRef.child(guestKey).child(guestlistEventId).addListenerForSingleValueEvent(new SwitchStatusListener(invitationRef, newStatus, guestKey, guest));
  }

  @Override
  public void onInvited(FirebaseItem<Guest> data) {
    updateStatus(data, InviteStatus.INVITED);
    // Sent regardless of how the later status change turns out.
    analytics.sendGuestlistEvent("invited", "event2guest-assign");
  }

  @Override
  public void onAccepted(FirebaseItem<Guest> data) {
    updateStatus(data, InviteStatus.ACCEPTED);
    analytics.sendGuestlistEvent("accepted", "event2guest-assign");
  }

  @Override
  public void onRejected(FirebaseItem<Guest> data) {
    updateStatus(data, InviteStatus.REJECTED);
    analytics.sendGuestlistEvent("rejected", "event2guest-assign");
  }

}
