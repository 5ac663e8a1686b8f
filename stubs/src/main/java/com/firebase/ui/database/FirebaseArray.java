// Stand-in for FirebaseUI's database adapters (pre-3.0), written for this project on top of the
// in-process Firebase Realtime Database stand-in. Keeps the children of a Query as snapshots in
// query order, live, and tells its adapter of each insert, change, removal and move, and after
// every completed change (the query's value event, which follows its child events).
package com.firebase.ui.database;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class FirebaseArray implements ChildEventListener, ValueEventListener {

    interface OnChangedListener {
        void onInserted(int index);

        void onChanged(int index);

        void onRemoved(int index);

        void onMoved(int fromIndex, int toIndex);

        void onDataChanged();
    }

    private final Query query;
    private final OnChangedListener listener;
    private final List<DataSnapshot> snapshots = new ArrayList<>();

    FirebaseArray(Query query, OnChangedListener listener) {
        this.query = query;
        this.listener = listener;
        query.addChildEventListener(this);
        query.addValueEventListener(this);
    }

    void cleanup() {
        query.removeEventListener((ValueEventListener) this);
        query.removeEventListener((ChildEventListener) this);
    }

    int size() {
        return snapshots.size();
    }

    DataSnapshot get(int index) {
        return snapshots.get(index);
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Key not found: " + key);
    }

    private int indexAfter(String previousChildName) {
        return previousChildName == null ? 0 : indexOf(previousChildName) + 1;
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        int index = indexAfter(previousChildName);
        snapshots.add(index, snapshot);
        listener.onInserted(index);
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        int index = indexOf(snapshot.getKey());
        snapshots.set(index, snapshot);
        listener.onChanged(index);
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        int index = indexOf(snapshot.getKey());
        snapshots.remove(index);
        listener.onRemoved(index);
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        int oldIndex = indexOf(snapshot.getKey());
        snapshots.remove(oldIndex);
        int newIndex = indexAfter(previousChildName);
        snapshots.add(newIndex, snapshot);
        listener.onMoved(oldIndex, newIndex);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        listener.onDataChanged();
    }

    /**
     * The error is dropped in this stub, while FirebaseUI's FirebaseArray passes it on to its
     * listener so the adapter's onCancelled hook gets it.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }
}
