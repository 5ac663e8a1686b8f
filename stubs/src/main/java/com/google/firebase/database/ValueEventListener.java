// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// Receives the value at a location or query, on the main thread (see DatabaseStandIn).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
