/*
 * Holds the views of one schedule row, looked up once by id when the row is created, so the
 * adapter can fill them without searching the layout again.
 */
package de.hp24.weddianfolder.daysschedule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class DayItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so the adapter in this package sets them directly.
     */
    TextView timeLabel;
    TextView title;
    TextView subtitle;
    TextView annotation;
    ImageView lockIcon;

    public DayItemViewHolder(View itemView) {
        super(itemView);
        timeLabel = (TextView) itemView.findViewById(R.id.timeLabel);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        annotation = (TextView) itemView.findViewById(R.id.annotation);
        lockIcon = (ImageView) itemView.findViewById(R.id.lockIcon);
    }
}
