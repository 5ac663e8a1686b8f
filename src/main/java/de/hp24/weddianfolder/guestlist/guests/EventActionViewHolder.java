/*
 * Fills one event row for a guest. It sets the event name, looks up which of the three invite
 * statuses the guest holds for that event, and decides whether to show the people count. The base
 * class then uses these values to set up the count and the status buttons.
 */
package de.hp24.weddianfolder.guestlist.guests;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import de.hp24.data.InviteStatus;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.ActionViewHolder;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.events.StatusActionListener;

public class EventActionViewHolder extends ActionViewHolder<Event> {

    public EventActionViewHolder(View itemView) {
        super(itemView);
    }

    public void update(FirebaseItem<Event> firebaseItem,
                       StatusActionListener<Event> eventActionListener,
                       InvitationStatusListener statusListener,
                       InvitationStatusMap invitationStatusMap,
                       ListItemSelectedListener<DatabaseReference> selectedListener) {
        String key = firebaseItem.getKey();
        Event event = firebaseItem.getItem();
        label.setText(event.getEventName());
        // Each status is checked by enum name and event key in the shared status listener. All
        // three flags are passed on, so whatever combination the listener reports reaches the
        // buttons.
        boolean invited = statusListener.isStatus(InviteStatus.INVITED.name(), key);
        boolean accepted = statusListener.isStatus(InviteStatus.ACCEPTED.name(), key);
        boolean rejected = statusListener.isStatus(InviteStatus.REJECTED.name(), key);
        DataSnapshot statusSnapshot = invitationStatusMap.getDataSnapshot(key);
        // The count shows only when status data for the event has loaded and the guest is invited
        // or accepted. For example, a loaded snapshot with only rejected set gives false, and the
        // count is hidden.
        boolean showPeopleCount = statusSnapshot != null && (invited || accepted);
        peopleCount.setVisibility(showPeopleCount ? View.VISIBLE : View.GONE);
        // This runs even when the snapshot is null, but in that case the flag passed with it is
        // always false.
        initPeopleCount(selectedListener, statusSnapshot, showPeopleCount);
        initButtons(firebaseItem, eventActionListener, invited, accepted, rejected);
    }
}
