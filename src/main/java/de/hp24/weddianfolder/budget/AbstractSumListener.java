/*
 * Keeps running totals of actual and planned costs over the children of a listened-to list and
 * writes them back to one database node. Child events add, replace or remove a cached snapshot and
 * adjust both sums by that child's contribution, while value events supply a guest count that
 * multiplies the contribution of per-guest children. Every change ends in one updateChildren write
 * of both totals under the configured keys. A change in guest count recomputes everything from the
 * cache, so the factor used when a child was added always matches the factor used when it is later
 * subtracted.
 */
package de.hp24.weddianfolder.budget;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class AbstractSumListener implements ChildEventListener, ValueEventListener {

    public static final String PLANNED_SUM = "plannedSum";
    public static final String ACTUAL_SUM = "actualSum";
    public static final String ACTUAL_COST = "actualCost";
    public static final String PLANNED_COST = "plannedCost";
    private DatabaseReference databaseReference;
    private String plannedSumKey;
    private String actualSumKey;
    private String actualCostKey;
    private String plannedCostKey;

    /**
     * Last snapshot seen per child key, so a change or removal can subtract exactly what was added
     * before, and recalculateAll can rebuild the sums.
     */
    private Map<String, DataSnapshot> elements = new HashMap<>();

    private int plannedSum;
    private int actualSum;
    /**
     * Multiplier for children flagged costPerGuest; it starts at 1 and falls back to 1 when the
     * guest count is absent.
     */
    private int plannedGuests = 1;

    public AbstractSumListener(DatabaseReference databaseReference, String actualCostKey, String plannedCostKey, String actualSumKey, String plannedSumKey) {
        this.databaseReference = databaseReference;
        this.actualCostKey = actualCostKey;
        this.plannedCostKey = plannedCostKey;
        this.actualSumKey = actualSumKey;
        this.plannedSumKey = plannedSumKey;
    }

    private void addSnapshot(DataSnapshot snapshot) {
        // A missing or null flag counts as false, so the child is counted once.
        Boolean costPerGuest = snapshot.child("costPerGuest").getValue(Boolean.class);
        int factor = 1;
        if (Boolean.TRUE.equals(costPerGuest)) {
            factor = plannedGuests;
        }
        // Example: with costPerGuest true, plannedGuests 50 and an actual cost of 200, actualSum
        // grows by 10000.
        actualSum += factor * getValue(snapshot, actualCostKey);
        plannedSum += factor * getValue(snapshot, plannedCostKey);
    }

    /**
     * Reverses addSnapshot using the current plannedGuests, which equals the factor used on add
     * because any change to the guest count triggers a full recalculation first.
     */
    private void subtractSnapshot(DataSnapshot previousDataSnapshot) {
        Boolean costPerGuest = previousDataSnapshot.child("costPerGuest").getValue(Boolean.class);
        int factor = 1;
        if (Boolean.TRUE.equals(costPerGuest)) {
            factor = plannedGuests;
        }
        actualSum -= factor * getValue(previousDataSnapshot, actualCostKey);
        plannedSum -= factor * getValue(previousDataSnapshot, plannedCostKey);
    }

    private void updateBudget() {
        Map<String, Object> data = new HashMap<>();
        data.put(actualSumKey, actualSum);
        data.put(plannedSumKey, plannedSum);
        // Both sums go out in a single update, so the stored totals always come from the same
        // state.
        databaseReference.updateChildren(data);
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
        elements.put(snapshot.getKey(), snapshot);

        addSnapshot(snapshot);
        updateBudget();
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
        DataSnapshot previousDataSnapshot = elements.get(snapshot.getKey());
        // The old contribution is removed before the new snapshot replaces it in the cache;
        // reversing these steps would subtract the new values instead of the old ones.
        subtractSnapshot(previousDataSnapshot);

        elements.put(snapshot.getKey(), snapshot);

        addSnapshot(snapshot);
        updateBudget();
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        DataSnapshot previousDataSnapshot = elements.remove(snapshot.getKey());
        subtractSnapshot(previousDataSnapshot);

        updateBudget();
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
        // ignore
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Integer value = dataSnapshot.child("plannedGuests").getValue(Integer.class);
        Log.i("HZP", "onDataChange value: " + value + " | " + this);
        // Recalculates only when the count really differs, so an unrelated change on the watched
        // node causes no rewrite of the totals.
        if (value != null && plannedGuests != value) {
            this.plannedGuests = value;
            recalculateAll();
        } else if (value == null && plannedGuests != 1) {
            this.plannedGuests = 1;
            recalculateAll();
        }
    }

    private void recalculateAll() {
        Log.i("HZP", "recalculateAll: " + plannedGuests + " | " + this);
        this.actualSum = 0;
        this.plannedSum = 0;
        for (DataSnapshot dataSnapshot : elements.values()) {
            addSnapshot(dataSnapshot);
        }
        updateBudget();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.e("HZP", "Error: " + databaseError.toString());
    }

    private int getValue(DataSnapshot dataSnapshot, String childName) {
        Integer integer = dataSnapshot.child(childName).getValue(Integer.class);
        // A missing or non-numeric-null child counts as 0.
        return integer != null ? integer : 0;
    }

}
