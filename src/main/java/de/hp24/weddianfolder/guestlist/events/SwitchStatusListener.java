/*
 * Moves a guest's invitation entry from the status bucket it is in to a target status bucket under
 * one event's invitation node. It also records the new status name on the node this listener was
 * attached to. It reads that node's status child, then does a second single read of the guest's
 * entry under that old status. An existing entry is deleted and its value rewritten under the
 * target status; a missing entry or status is created fresh from the guest's fields.
 */
package de.hp24.weddianfolder.guestlist.events;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import de.hp24.data.InviteStatus;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.weddianfolder.guestlist.Guest;
import de.hp24.weddianfolder.guestlist.GuestlistUtils;

public class SwitchStatusListener extends IgnoreOnCancelledListener {

    private DatabaseReference eventInvitationRef;
    private InviteStatus targetStatus;
    private String guestKey;
    private Guest guest;

    public SwitchStatusListener(DatabaseReference eventInvitationRef, InviteStatus targetStatus, String guestKey, Guest guest) {
        this.eventInvitationRef = eventInvitationRef;
        this.targetStatus = targetStatus;
        this.guestKey = guestKey;
        this.guest = guest;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            String currentStatus = snapshot.child("status").getValue(String.class);
            if (currentStatus != null) {
                eventInvitationRef.child(currentStatus).child(guestKey).addListenerForSingleValueEvent(
                        new IgnoreOnCancelledListener() {
                            private void moveStatus(DataSnapshot currentStatusSnap) {
                                final Object value = currentStatusSnap.getValue();
                                // The value is captured before deletion, and the write under the
                                // target status waits until the delete succeeds; e.g. moving from
                                // INVITED to ACCEPTED removes the guest's node under INVITED, then
                                // the same value lands under ACCEPTED.
                                currentStatusSnap.getRef().removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        eventInvitationRef.child(targetStatus.name()).child(guestKey).setValue(value);
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot currentStatusSnap) {
                                if (currentStatusSnap.exists()) {
                                    moveStatus(currentStatusSnap);
                                } else {
                                    createNewStatus();
                                }
                            }
                        });

            } else {
                createNewStatus();
            }
        } else {
            createNewStatus();
        }
        // Runs on every path straight away, without waiting for the nested read or move to
        // complete.
        snapshot.child("status").getRef().setValue(targetStatus.name());
    }

    private void createNewStatus() {
        // updateChildren merges the guest's mapped fields into any existing entry instead of
        // replacing the whole node.
        eventInvitationRef.child(targetStatus.name()).child(guestKey).updateChildren(GuestlistUtils.toMap(guest));
    }
}
