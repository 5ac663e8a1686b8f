/*
 * Shows the categories under a database reference as a recycler list and reports a tapped row to
 * the listener as the category model paired with its database reference.
 */
package de.hp24.weddianfolder.budget;

import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;

import de.teldalia.hp24.R;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;

public class CategoryAdapter extends FirebaseRecyclerAdapter<BudgetCategory, CategoryViewHolder> {

    private ListItemSelectedListener<FirebaseItem<BudgetCategory>> listItemSelectedListener;

    public CategoryAdapter(DatabaseReference reference, ListItemSelectedListener<FirebaseItem<BudgetCategory>> listItemSelectedListener) {
        super(BudgetCategory.class, R.layout.budget_category_view_holder, CategoryViewHolder.class, reference);
        this.listItemSelectedListener = listItemSelectedListener;
    }

    @Override
    protected void populateViewHolder(CategoryViewHolder viewHolder, final BudgetCategory model, int position) {
        // The reference is captured when the row is bound, so a click reports the child that was
        // shown even if positions change later.
        final DatabaseReference databaseReference = getRef(position);
        viewHolder.update(model);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listItemSelectedListener.onListItemSelected(new FirebaseItem<>(model, databaseReference));
            }
        });
    }
}
