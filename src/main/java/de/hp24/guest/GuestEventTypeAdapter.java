/*
 * Lists every EventType as a row with a title and a checkbox. Each row's checkbox is tied to the
 * given Bundle through an EventTypeClickHandler. A click anywhere on the row toggles the box and
 * updates the bundle.
 */
package de.hp24.guest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.data.EventType;
import de.hp24.utils.Config;

public class GuestEventTypeAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Bundle guestEventTypes;

    public GuestEventTypeAdapter(Context context, Bundle guestEventTypes) {
        this.guestEventTypes = guestEventTypes;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Exactly one row per enum constant, in declaration order.
        return EventType.values().length;
    }

    @Override
    public Object getItem(int position) {
        return EventType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemView;
        // A recycled row is reused only if it is a RelativeLayout. Otherwise a new one is
        // inflated.
        if (convertView != null && convertView instanceof RelativeLayout) {
            itemView = (RelativeLayout) convertView;
        } else {
            itemView = (RelativeLayout) layoutInflater.inflate(R.layout.guest_event_type_item, parent, false);
        }
        TextView title = (TextView) itemView.findViewById(R.id.title);
        EventType eventType = (EventType) getItem(position);
        // The title is a string resource id looked up per event type.
        title.setText(Config.getEventTypeResId(eventType));

        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

        // A new handler is created for every getView call. It rebinds a reused checkbox to this
        // position's type and sets its state from the bundle.
        EventTypeClickHandler clickHandler = new EventTypeClickHandler(checkBox, guestEventTypes, eventType);
        itemView.setOnClickListener(clickHandler);
        
        return itemView;
    }
}
