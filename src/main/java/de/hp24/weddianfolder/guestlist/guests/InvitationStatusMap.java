package de.hp24.weddianfolder.guestlist.guests;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Listens on the invitations node of a guest list and keeps, per event key, the snapshot of one
 * guest's entry under invitations/{event}/{STATUS}/{guest}; notifies observers after every change.
 */
public class InvitationStatusMap extends Observable implements ValueEventListener {

    private final String guestKey;
    // event key => invitation snapshot of the guest
    private Map<String, DataSnapshot> snapshotMap = new HashMap<>();

    public InvitationStatusMap(String guestKey) {
        this.guestKey = guestKey;
    }

    /**
     * The guest's invitation snapshot for this event, or null if the guest has none.
     */
    public DataSnapshot getDataSnapshot(String eventKey) {
        return snapshotMap.get(eventKey);
    }

    @Override
    public void onDataChange(DataSnapshot invitationsSnapshot) {
        // Rebuilt on each change, so events the guest was removed from drop out of the map.
        Map<String, DataSnapshot> newSnapshotMap = new HashMap<>();
        for (DataSnapshot eventSnapshot : invitationsSnapshot.getChildren()) {
            // The status is a key level between event and guest, so every status child of each
            // event is searched for the guest.
            for (DataSnapshot statusSnapshot : eventSnapshot.getChildren()) {
                DataSnapshot guestSnapshot = statusSnapshot.child(guestKey);
                if (guestSnapshot.exists()) {
                    // If the guest appears under several statuses of one event, the status read
                    // last overwrites the earlier ones.
                    newSnapshotMap.put(eventSnapshot.getKey(), guestSnapshot);
                }
            }
        }
        snapshotMap = newSnapshotMap;
        setChanged();
        // Observers are notified even when nothing relevant to this guest changed.
        notifyObservers();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
