/*
 * Shows a category's budget items as a recycler list, reporting a tapped row as the item model
 * paired with its reference. It is also a value listener: given a snapshot with plannedGuests, it
 * keeps that count as the multiplier passed to every row.
 */
package de.hp24.weddianfolder.budget;

import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;

public class ItemAdapter extends FirebaseRecyclerAdapter<BudgetItem, ItemViewHolder> implements ValueEventListener {

    private ListItemSelectedListener<FirebaseItem<BudgetItem>> listItemSelectedListener;
    /**
     * Defaults to 1, so rows use a multiplier of one until a guest count is known.
     */
    private int plannedGuests = 1;

    public ItemAdapter(DatabaseReference reference, ListItemSelectedListener<FirebaseItem<BudgetItem>> listItemSelectedListener) {
        super(BudgetItem.class, R.layout.budget_item_view_holder, ItemViewHolder.class, reference);
        this.listItemSelectedListener = listItemSelectedListener;
    }

    @Override
    protected void populateViewHolder(ItemViewHolder viewHolder, final BudgetItem model, int position) {
        final DatabaseReference databaseReference = getRef(position);
        viewHolder.update(model, plannedGuests);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemSelectedListener.onListItemSelected(new FirebaseItem<>(model, databaseReference));
            }
        });
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Integer value = dataSnapshot.child("plannedGuests").getValue(Integer.class);
        // Rebinds all rows only when the count actually changes; removing the count resets it to
        // 1.
        if (value != null && this.plannedGuests != value) {
            plannedGuests = value;
            notifyDataSetChanged();
        } else if (value == null && plannedGuests != 1) {
            plannedGuests = 1;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
