/*
 * Binds the status row: update copies names and the wedding date from a StatusViewElement into two
 * text views and makes the status_view area forward taps to the listener passed at construction.
 */
package de.hp24.tile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class StatusViewHolder extends RecyclerView.ViewHolder {

    private OnStatusClickListener onStatusClickListener;

    private TextView names;
    private TextView weddingDate;
    private View clickView;

    public StatusViewHolder(View itemView, OnStatusClickListener onStatusClickListener) {
        super(itemView);
        this.onStatusClickListener = onStatusClickListener;
        names = (TextView) itemView.findViewById(R.id.names);
        weddingDate = (TextView) itemView.findViewById(R.id.wedding_date);
        clickView = itemView.findViewById(R.id.status_view);
    }

    /**
     * Each bind re-reads both values from preferences through the element, so edits made in
     * settings appear the next time the row is bound.
     */
    public void update(final StatusViewElement element) {
        names.setText(element.getBridalCouple());
        weddingDate.setText(element.getWeddingDate());

        // Only the status_view child is clickable, not the whole item view.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusClickListener.onStatusClick();
            }
        });
    }
}
