/*
 * Caches, per status name, the guest snapshots found under an event's invitations node, and
 * notifies Observers after each change. It is attached as a ChildEventListener to that node, so
 * each child event delivers one status together with all its guests. Readers look up by status
 * name and guest key.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class InvitationStatusListener extends Observable implements ChildEventListener {

  /**
   * Outer key is the status name, inner key is the guest key.
   */
  private Map<String, Map<String, DataSnapshot>> snapshotMap = new HashMap<>();

  public boolean isStatus(String status, String guestKey) {
    Map<String, DataSnapshot> statusMap = snapshotMap.get(status);
    // False when the status is not cached yet or the guest is not under it.
    return statusMap != null && statusMap.get(guestKey) != null;
  }

  /**
   * Precondition: the status must already be cached, otherwise statusMap is null and the lookup
   * throws. Check with isStatus first.
   */
  public DataSnapshot getStatus(String status, String guestKey) {
    Map<String, DataSnapshot> statusMap = snapshotMap.get(status);
    return statusMap.get(guestKey);
  }

  // status name => guest snapshots
  @Override
  public void onChildAdded(DataSnapshot statusSnapshot, String s) {
    Log.i("HZP", "onChildAdded: " + statusSnapshot.getKey());
    cacheStatus(statusSnapshot);
  }

  @Override
  public void onChildChanged(DataSnapshot statusSnapshot, String s) {
    Log.i("HZP", "onChildChanged: " + statusSnapshot.getKey());
    cacheStatus(statusSnapshot);
  }

  /**
   * Replaces the cached guests of the status, so guests cached from an earlier attachment or no
   * longer under this status are dropped.
   */
  private void cacheStatus(DataSnapshot statusSnapshot) {
    Map<String, DataSnapshot> statusMap = new HashMap<>();
    for (DataSnapshot guestSnapshot : statusSnapshot.getChildren()) {
      statusMap.put(guestSnapshot.getKey(), guestSnapshot);
    }
    // Example: if ACCEPTED held guests a and b and now holds only b, the new map contains just b,
    // so a stops reading as accepted.
    snapshotMap.put(statusSnapshot.getKey(), statusMap);
    setChanged();
    notifyObservers();
  }

  @Override
  public void onChildRemoved(DataSnapshot statusSnapshot) {
    Log.i("HZP", "onChildRemoved: " + statusSnapshot.getKey());
    // Dropping the status key drops all its guests at once, so isStatus turns false for every one
    // of them.
    snapshotMap.remove(statusSnapshot.getKey());
    setChanged();
    notifyObservers();
  }

  /**
   * A move only changes sibling order, which the hash maps do not keep, so nothing needs updating.
   */
  @Override
  public void onChildMoved(DataSnapshot dataSnapshot, String s) {
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }
}
