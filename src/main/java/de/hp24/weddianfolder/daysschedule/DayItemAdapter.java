/*
 * Binds each day item from a database query to one row: a time label built from the optional from
 * and to times, the name, an optional place and annotation, and a lock icon for private items.
 * Tapping a row passes the item and its database reference to the listener given to the
 * constructor.
 */
package de.hp24.weddianfolder.daysschedule;

import android.text.TextUtils;
import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;

public class DayItemAdapter extends FirebaseRecyclerAdapter<DayItem, DayItemViewHolder> {

    /**
     * Gets every row tap, paired with that row's database reference.
     */
    private ListItemSelectedListener<FirebaseItem<DayItem>> itemSelectedListener;

    public DayItemAdapter(Class<DayItem> modelClass, int modelLayout, Class<DayItemViewHolder> viewHolderClass, Query ref, ListItemSelectedListener<FirebaseItem<DayItem>> itemSelectedListener) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    protected void populateViewHolder(DayItemViewHolder dayItemViewHolder, final DayItem dayItem, int position) {
        // Examples: from "10:00" alone gives "ab 10:00"; from "10:00" and to "12:00" give "von
        // 10:00", a line break, then "bis 12:00"; to "12:00" alone gives "bis 12:00"; neither
        // gives an empty label.
        StringBuilder time = new StringBuilder();
        if (!TextUtils.isEmpty(dayItem.getFromTime())) {
            if (TextUtils.isEmpty(dayItem.getToTime())) {
                time.append("ab ");
            } else {
                time.append("von ");
            }
            time.append(dayItem.getFromTime());
        }
        if (!TextUtils.isEmpty(dayItem.getToTime())) {
            // The break only separates two parts, so a label with just a to-time does not start
            // with an empty line.
            if (time.length() != 0) {
                time.append("\n");
            }
            time.append("bis ").append(dayItem.getToTime());
        }

        // Looked up per position so the click handler can report where this item lives in the
        // database.
        final DatabaseReference ref = getRef(position);
        dayItemViewHolder.timeLabel.setText(time.toString());
        dayItemViewHolder.title.setText(dayItem.getName());
        // An empty place hides the subtitle so no blank line takes up space in the row.
        dayItemViewHolder.subtitle.setVisibility(TextUtils.isEmpty(dayItem.getPlace()) ? View.GONE : View.VISIBLE);
        dayItemViewHolder.subtitle.setText(dayItem.getPlace());
        dayItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectedListener.onListItemSelected(new FirebaseItem<>(dayItem, ref));
            }
        });
        dayItemViewHolder.annotation.setVisibility(TextUtils.isEmpty(dayItem.getAnnotation()) ? View.GONE : View.VISIBLE);
        dayItemViewHolder.annotation.setText(dayItem.getAnnotation());
        dayItemViewHolder.lockIcon.setVisibility(dayItem.isPrivateItem() ? View.VISIBLE : View.GONE);
    }

}
