package de.hp24.invitationcards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;

/**
 * One row of the category list: the category title.
 */
public class InvitationCardCategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView title;

    public InvitationCardCategoryViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.d_category_title);
    }

    public void update(InvitationCardCategory invitationCardCategory) {
        title.setText(invitationCardCategory.getTitle());
    }

}
