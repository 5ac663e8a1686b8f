package de.hp24.weddianfolder.guestlist.events;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Caches, per status name, the guest snapshots under one event's invitations node and notifies
 * observers after every change.
 */
public class InvitationStatusListener extends Observable implements ChildEventListener {

  private Map<String, Map<String, DataSnapshot>> snapshotMap = new HashMap<>();

  public boolean isStatus(String status, String guestKey) {
    Map<String, DataSnapshot> statusMap = snapshotMap.get(status);
    return statusMap != null && statusMap.get(guestKey) != null;
  }

  /**
   * Unlike isStatus, this throws if the status has no map yet; call it only after isStatus
   * returned true.
   */
  public DataSnapshot getStatus(String status, String guestKey) {
    Map<String, DataSnapshot> statusMap = snapshotMap.get(status);
    return statusMap.get(guestKey);
  }

  // status name => guest snapshots
  @Override
  public void onChildAdded(DataSnapshot statusSnapshot, String s) {
    Log.i("HZP", "onChildAdded: " + statusSnapshot.getKey());
    String statusName = statusSnapshot.getKey();
    Map<String, DataSnapshot> statusMap = snapshotMap.get(statusName);
    if (statusMap == null) {
      statusMap = new HashMap<>();
      snapshotMap.put(statusName, statusMap);
    }
    // Clears first so guests cached from an earlier attachment but no longer under this status
    // are dropped; later removals arrive through onChildChanged, which rebuilds the map.
    statusMap.clear();
    for (DataSnapshot guestSnapshot : statusSnapshot.getChildren()) {
      statusMap.put(guestSnapshot.getKey(), guestSnapshot);
    }
    setChanged();
    notifyObservers();
  }

  @Override
  public void onChildChanged(DataSnapshot statusSnapshot, String s) {
    Log.i("HZP", "onChildChanged: " + statusSnapshot.getKey());
    String statusName = statusSnapshot.getKey();
    Map<String, DataSnapshot> statusMap = snapshotMap.get(statusName);
    if (statusMap == null) {
      statusMap = new HashMap<>();
      snapshotMap.put(statusName, statusMap);
    } else {
      // Clears first so guests no longer under this status are dropped from the cache.
      statusMap.clear();
    }
    for (DataSnapshot guestSnapshot : statusSnapshot.getChildren()) {
      statusMap.put(guestSnapshot.getKey(), guestSnapshot);
    }
    setChanged();
    notifyObservers();
  }

  @Override
  public void onChildRemoved(DataSnapshot statusSnapshot) {
    Log.i("HZP", "onChildRemoved: " + statusSnapshot.getKey());
    // Removes the whole status once its node is gone, e.g. after its last guest was moved away.
    snapshotMap.remove(statusSnapshot.getKey());
    setChanged();
    notifyObservers();
  }

  @Override
  public void onChildMoved(DataSnapshot dataSnapshot, String s) {
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }
}
