/*
 * Feeds a ListView with a fixed set of status entries, and each row shows the entry's label and a
 * summary computed from the shared EventStatistics. The adapter registers itself as an observer of
 * those statistics, so each notification calls notifyDataSetChanged and the visible rows recompute
 * their summaries. Taps are passed on to the listener given at construction.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ActionsAdapter extends BaseAdapter implements Observer {

    private final LayoutInflater layoutInflater;
    private final Resources resources;
    private final EventStatistics eventStatistics;
    private final List<EventAction> actions;
    private ListItemSelectedListener<EventAction> listItemSelectedListener;

    public ActionsAdapter(Context context, EventStatistics eventStatistics, ListItemSelectedListener<EventAction> listItemSelectedListener) {
        super();
        layoutInflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.eventStatistics = eventStatistics;
        this.eventStatistics.addObserver(this);
        this.listItemSelectedListener = listItemSelectedListener;
        // The order here is the display order: planned guests, invited, accepted, rejected.
        // Arrays.asList returns a fixed-size list, so entries cannot be added or removed later.
        actions = Arrays.asList(
                new ActionPlannedGuests(),
                new ActionInvited(),
                new ActionAccepted(),
                new ActionRejected()
        );
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public EventAction getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The label, the details and the click listener are all set
        // again below, so nothing from a previous position carries over.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.guestlist_event_action_item, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.label);
        TextView details = (TextView) convertView.findViewById(R.id.details);
        final EventAction eventAction = getItem(position);
        label.setText(resources.getString(eventAction.getLabelId()));
        details.setText(eventAction.getRelevantStatistics(eventStatistics, resources));
        // eventAction is final so that the anonymous listener can capture the entry for this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listItemSelectedListener.onListItemSelected(eventAction);
            }
        });
        return convertView;
    }

    // Refresh the displayed statistics whenever the observed EventStatistics change.
    @Override
    public void update(Observable observable, Object o) {
        notifyDataSetChanged();
    }
}
