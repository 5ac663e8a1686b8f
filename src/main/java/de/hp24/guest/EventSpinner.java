/*
 * Supplies the action-bar navigation list of event types and applies the chosen one to a list
 * Filter. The list starts with an "all" entry with a null type, followed by one entry per
 * EventType in enum order. A position in the list is therefore a direct index into the stored
 * entries. Selecting "all" clears the filter. Any other entry filters by the first word of its
 * label.
 */
package de.hp24.guest;

import android.app.ActionBar;
import android.content.Context;
import android.widget.Filter;
import android.widget.SimpleAdapter;

import de.teldalia.hp24.R;
import de.hp24.data.EventType;
import de.hp24.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSpinner implements ActionBar.OnNavigationListener {
    private SimpleAdapter simpleAdapter;
    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    /**
     * Each entry is a map with the label under KEY_LABEL and the EventType under KEY_TYPE. Index 0
     * is the "all" entry with a null type.
     */
    private List<Map<String, Object>> eventsList = new ArrayList<Map<String, Object>>();
    private Filter filter;

    public EventSpinner(Context context) {
        eventsList.add(createEntry(context.getResources().getString(R.string.event_type_all), null));
        for (EventType eventType : EventType.values()) {
            eventsList.add(createEntry(context.getResources().getString(Config.getEventTypeResId(eventType)), eventType));
        }

        // The adapter binds only the label key to text1. A separate dropdown layout is used for
        // the opened list.
        simpleAdapter = new SimpleAdapter(context, eventsList, R.layout.spinner_dropdown_item, new String[] { KEY_LABEL }, new int[] { android.R.id.text1 });
        simpleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_black);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    private Map<String, Object> createEntry(String label, EventType eventType) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(KEY_LABEL, label);
        result.put(KEY_TYPE, eventType);
        return result;
    }

    public SimpleAdapter getSimpleAdapter() {
        return simpleAdapter;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Without a filter, the selection is ignored but still reported as handled.
        if (filter != null) {
            EventType eventType = findEventType(itemPosition);
            if (eventType == null) {
                filter.filter(null);
            } else {
                // Only the first word of the label is used. For example, a label "Party Night"
                // would filter by "Party".
                String firstPart = findLabel(itemPosition).split(" ")[0];
                filter.filter(firstPart);
            }

        }
        // Returning true tells the action bar the selection was handled.
        return true;
    }

    private String findLabel(int itemPosition) {
        return (String) eventsList.get(itemPosition).get(KEY_LABEL);
    }

    private EventType findEventType(int itemPosition) {
        return (EventType) eventsList.get(itemPosition).get(KEY_TYPE);
    }
}
