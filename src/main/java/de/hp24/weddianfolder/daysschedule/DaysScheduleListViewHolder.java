/*
 * Finds the name, date and shared-icon views once per row, so binding a recycled row needs no new
 * lookups.
 */
package de.hp24.weddianfolder.daysschedule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;

/**
 * Row of the schedule list; the adapter fills the public views.
 */
public class DaysScheduleListViewHolder extends RecyclerView.ViewHolder {

    public TextView eventName;
    public TextView eventDate;
    /**
     * Typed as plain View, so only View methods such as visibility are available on it without a
     * cast.
     */
    public View iconShared;

    public DaysScheduleListViewHolder(View itemView) {
        super(itemView);
        eventName = (TextView) itemView.findViewById(R.id.eventName);
        eventDate = (TextView) itemView.findViewById(R.id.eventDate);
        iconShared = itemView.findViewById(R.id.iconShared);
    }
}
