/*
 * Writes fixed checked and total counts into the node whose snapshot it receives. It starts from
 * the stored Progress when one exists, or a new Progress otherwise, then overwrites both counts
 * and saves the object back to the same reference.
 */
package de.hp24.weddianfolder.checklist;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class ProgressUpdater implements ValueEventListener {

    private int checked;
    private int total;

    public ProgressUpdater(int checked, int total) {
        this.checked = checked;
        this.total = total;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Progress progress;
        // An absent node yields a fresh Progress, so the first update also creates the node.
        if (dataSnapshot.exists()) {
            progress = dataSnapshot.getValue(Progress.class);
        } else {
            progress = new Progress();
        }
        progress.setChecked(checked);
        progress.setTotal(total);
        dataSnapshot.getRef().setValue(progress);
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }

}
