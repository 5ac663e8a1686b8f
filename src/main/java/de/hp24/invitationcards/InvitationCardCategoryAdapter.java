/*
 * Binds categories to rows inflated from the category item layout and reports a row tap to a
 * generic selection listener, together with the category shown in that row.
 */
package de.hp24.invitationcards;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.List;

public class InvitationCardCategoryAdapter extends RecyclerView.Adapter<InvitationCardCategoryViewHolder> {

    private List<InvitationCardCategory> invitationCardCategories;
    private ListItemSelectedListener<InvitationCardCategory> clickListener;

    public InvitationCardCategoryAdapter(List<InvitationCardCategory> invitationCardCategories, ListItemSelectedListener<InvitationCardCategory> clickListener) {
        this.invitationCardCategories = invitationCardCategories;
        this.clickListener = clickListener;
    }

    @Override
    public InvitationCardCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvitationCardCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invitation_card_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(InvitationCardCategoryViewHolder holder, int position) {
        // Final so the click handler can capture it; rebinding a recycled row replaces the
        // handler, so a tap reports the category currently shown.
        final InvitationCardCategory cardCategory = invitationCardCategories.get(position);
        holder.update(cardCategory);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onListItemSelected(cardCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list as handed to the constructor, with no filtering.
        return invitationCardCategories.size();
    }

}
