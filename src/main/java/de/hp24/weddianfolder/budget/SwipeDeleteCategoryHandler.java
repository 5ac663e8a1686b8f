/*
 * Handles swipe-to-delete for category rows in a Firebase-backed list. A swipe left or right first
 * reads the category node once, then reads its items subtree under items/<category key> of the
 * budget reference. Only after both snapshots arrive are both nodes removed and an UndoHandler
 * handed to the listener. Undo writes the two captured values back and scrolls to the row's old
 * position once the category write completes. If either read is cancelled, nothing is removed and
 * no undo is offered. Dragging rows is disabled.
 */
package de.hp24.weddianfolder.budget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class SwipeDeleteCategoryHandler extends ItemTouchHelper.SimpleCallback {

    private FirebaseRecyclerAdapter<?, ?> adapter;
    private RecyclerView recyclerView;
    /**
     * Called from the database callback after each deletion, with the only means to restore that
     * category.
     */
    private DeleteListener deleteListener;
    /**
     * Budget root whose "items" child holds each category's items, keyed by the category's own
     * key.
     */
    private DatabaseReference weddianFolderBudget;

    public interface DeleteListener {
        void onDeleted(UndoHandler undoHandler);
    }

    public SwipeDeleteCategoryHandler(DatabaseReference weddianFolderBudget,
                                      FirebaseRecyclerAdapter<?, ?> adapter,
                                      RecyclerView recyclerView,
                                      DeleteListener deleteListener) {
        // Zero drag flags disable moving; swipes are accepted in both horizontal directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.weddianFolderBudget = weddianFolderBudget;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Returning false refuses every reorder.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The position is captured before the asynchronous reads, because removing the row shifts
        // positions; the same number is reused when scrolling back on undo.
        final int adapterPosition = viewHolder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound to an adapter row, so there is nothing
        // to delete.
        if (adapter == null || adapter.getItemCount() <= 0 || adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The key of this reference is also the key of the category's items subtree.
        final DatabaseReference ref = adapter.getRef(adapterPosition);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final Object categoryObject = dataSnapshot.getValue();
                // Items live apart from the category node, so deleting a category must remove this
                // subtree as well or its items would be left behind.
                final DatabaseReference itemsRef = weddianFolderBudget.child("items").child(ref.getKey());
                itemsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final Object itemsNode = dataSnapshot.getValue();
                        // Both removals run only after both values are held in this closure, so
                        // undo can always rebuild the category and its items together.
                        ref.removeValue();
                        itemsRef.removeValue();
                        deleteListener.onDeleted(new UndoHandler() {
                            @Override
                            public void undo() {
                                // The items write is issued first but not awaited; only the
                                // category write's completion triggers the scroll.
                                itemsRef.setValue(itemsNode);
                                ref.setValue(categoryObject).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        recyclerView.scrollToPosition(adapterPosition);
                                    }
                                });
                            }
                        });
                    }

                    // A cancelled items read leaves the category in place as well, since the
                    // removals sit in the success branch.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
