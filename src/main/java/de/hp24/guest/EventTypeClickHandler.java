/*
 * Binds one checkbox to one event type's flag in a shared Bundle. Clicking the row toggles the
 * box, and every checked-state change writes the flag back under the event type's name.
 */
package de.hp24.guest;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.hp24.data.EventType;

public class EventTypeClickHandler implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox checkBox;
    private Bundle guestEventTypes;
    
    public EventTypeClickHandler(CheckBox checkBox, Bundle guestEventTypes, EventType eventType) {
        this.checkBox = checkBox;
        this.guestEventTypes = guestEventTypes;

        // The tag carries the event type, so onCheckedChanged reads the type from the button it
        // receives.
        this.checkBox.setTag(eventType);
        
        // The listener is registered before the initial setChecked. A change from the box's
        // current state is therefore written back to the bundle at once. A missing key reads as
        // false.
        this.checkBox.setOnCheckedChangeListener(this);
        this.checkBox.setChecked(guestEventTypes.getBoolean(eventType.name()));
    }

    @Override
    public void onClick(View v) {
        // toggle triggers onCheckedChanged, which updates the bundle.
        checkBox.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EventType eventType = (EventType) buttonView.getTag();
        guestEventTypes.putBoolean(eventType.name(), isChecked);
    }
}
