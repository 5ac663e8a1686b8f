/*
 * Handles swipe-to-delete for single budget item rows in a Firebase-backed list. A swipe left or
 * right reads the row's node once, removes it, and gives the listener an UndoHandler holding the
 * captured value. Undo writes that value back and, only if the write succeeds, scrolls to the
 * row's old position. Dragging is disabled, and a cancelled read deletes nothing.
 */
package de.hp24.weddianfolder.budget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class SwipeDeleteItemHandler extends ItemTouchHelper.SimpleCallback {

    private FirebaseRecyclerAdapter<?, ?> adapter;
    private RecyclerView recyclerView;
    private DeleteListener deleteListener;

    public interface DeleteListener {
        void onDeleted(UndoHandler undoHandler);
    }

    public SwipeDeleteItemHandler(FirebaseRecyclerAdapter<?, ?> adapter,
                                  RecyclerView recyclerView,
                                  DeleteListener deleteListener) {
        // No drag directions; swipes in either horizontal direction delete.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The position is read now because it changes once the row is removed; undo scrolls back
        // to this index.
        final int adapterPosition = viewHolder.getAdapterPosition();
        // NO_POSITION means the swiped holder is no longer bound, so the swipe is ignored.
        if (adapter == null || adapter.getItemCount() <= 0 || adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final DatabaseReference ref = adapter.getRef(adapterPosition);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The full node value is kept before removal so undo can restore it unchanged.
                final Object undoObject = dataSnapshot.getValue();
                ref.removeValue();
                deleteListener.onDeleted(new UndoHandler() {
                    @Override
                    public void undo() {
                        // The scroll runs only on success, so a failed restore leaves the list
                        // where it is.
                        ref.setValue(undoObject).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                recyclerView.scrollToPosition(adapterPosition);
                            }
                        });
                    }
                });
            }

            // On cancellation the item stays, since removal happens only in onDataChange.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
