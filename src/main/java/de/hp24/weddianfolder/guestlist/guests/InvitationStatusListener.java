/*
 * Keeps, for one guest, the status string of each event child in the snapshot it receives. It
 * rebuilds the map from scratch on every change and then notifies observers, who read it back
 * through isStatus.
 */
package de.hp24.weddianfolder.guestlist.guests;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Listens on guestEvents/{guest} and keeps, per event key, the status stored for this guest;
 * notifies observers after every change.
 */
public class InvitationStatusListener extends Observable implements ValueEventListener {

    // event key => status name
    private Map<String, String> statusMap = new HashMap<>();

    /**
     * Calling equals on statusName means an event with no stored status yields false instead of
     * throwing; statusName itself must be non-null.
     */
    public boolean isStatus(String statusName, String eventKey) {
        return statusName.equals(statusMap.get(eventKey));
    }

    @Override
    public void onDataChange(DataSnapshot guestEventsSnapshot) {
        Map<String, String> newStatusMap = new HashMap<>();
        for (DataSnapshot eventSnapshot : guestEventsSnapshot.getChildren()) {
            String status = eventSnapshot.child("status").getValue(String.class);
            if (status != null) {
                newStatusMap.put(eventSnapshot.getKey(), status);
            }
        }
        // Swapping in a fresh map drops events deleted since the last change.
        statusMap = newStatusMap;
        setChanged();
        notifyObservers();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
