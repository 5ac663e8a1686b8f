// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// Receives the children of a location or query as they are added, changed, removed or moved, on
// the main thread (see DatabaseStandIn). previousChildName is the key before it in query order.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
