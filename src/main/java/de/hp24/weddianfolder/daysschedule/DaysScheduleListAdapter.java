/*
 * Binds each day schedule from a Firebase query to a list row: the event name, a formatted date
 * (with a day countdown while the date still lies ahead) and a shared icon. A tap on a row passes
 * the model and its database reference to the listener given at construction.
 */
package de.hp24.weddianfolder.daysschedule;

import android.content.Context;
import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;
import de.hp24.utils.Countdown;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.FirebaseUtils;
import de.hp24.utils.list.ListItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Einfache list der Zeitpläne dieses Ordners
 *
 */
public class DaysScheduleListAdapter extends FirebaseRecyclerAdapter<DaysSchedule, DaysScheduleListViewHolder> {
    private ListItemSelectedListener<FirebaseItem<DaysSchedule>> itemSelectedListener;

    public DaysScheduleListAdapter(Class<DaysSchedule> modelClass,
                                   int modelLayout,
                                   Class<DaysScheduleListViewHolder> viewHolderClass,
                                   Query ref,
                                   ListItemSelectedListener<FirebaseItem<DaysSchedule>> itemSelectedListener) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    protected void populateViewHolder(DaysScheduleListViewHolder viewHolder,
                                      final DaysSchedule model,
                                      int position) {
        viewHolder.eventName.setText(model.getEventName());
        // A null result skips all date formatting, and the row shows the fixed "no date" text
        // instead.
        final Long parsedDate = FirebaseUtils.parseDate(model.getDate());
        if (parsedDate != null) {
            Context context = viewHolder.itemView.getContext();
            // No locale is passed, so weekday and month names follow the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            // calculate countdown
            long now = System.currentTimeMillis();
            int daysRemaining = Countdown.getDaysRemaining(parsedDate, now);
            // Only a positive count uses the plural countdown string, whose arguments are the date
            // text and then the count. For example, 1 selects the singular form and 3 the plural
            // form. Today or a past date (0 or less) falls back to the plain subtitle with only
            // the date.
            if (daysRemaining > 0) {
                viewHolder.eventDate
                        .setText(context.getResources().getQuantityString(
                                R.plurals.day_schedule_subtitle_countdown,
                                daysRemaining,
                                sdf.format(new Date(parsedDate)),
                                daysRemaining));
            } else {
                viewHolder.eventDate.setText(context.getString(R.string.day_schedule_subtitle,
                        sdf.format(new Date(parsedDate))));
            }
        } else {
            viewHolder.eventDate.setText("kein Datum festgelegt");
        }
        // The reference of the node at this position is captured, so the click reports the node
        // that backs this row.
        final DatabaseReference ref = getRef(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectedListener.onListItemSelected(new FirebaseItem<DaysSchedule>(model, ref));
            }
        });
        // The visibility is set on every bind because a recycled holder keeps the value from its
        // previous row. GONE means unshared rows reserve no space for the icon.
        viewHolder.iconShared.setVisibility(model.isShared() ? View.VISIBLE : View.GONE);
    }
}
