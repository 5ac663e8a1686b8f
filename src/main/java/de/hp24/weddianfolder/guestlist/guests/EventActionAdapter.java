/*
 * Binds a Firebase query of events to a list in which each row shows one guest's invitation status
 * for that event, with buttons to change it. Each row gets its event paired with that event's
 * database reference, plus the shared action listener, status listener, status map and selection
 * listener. The adapter observes both the status listener and the status map, so a change in
 * either redraws all rows.
 */
package de.hp24.weddianfolder.guestlist.guests;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.events.StatusActionListener;

import java.util.Observable;
import java.util.Observer;

public class EventActionAdapter extends FirebaseRecyclerAdapter<Event, EventActionViewHolder> implements Observer {

    private StatusActionListener<Event> eventActionListener;
    private InvitationStatusListener invitationStatusListener;

    private final ListItemSelectedListener<DatabaseReference> selectedListener;
    private final InvitationStatusMap invitationStatusMap;

    public EventActionAdapter(Query ref,
                              StatusActionListener<Event> eventActionListener,
                              InvitationStatusListener invitationStatusListener,
                              InvitationStatusMap invitationStatusMap,
                              ListItemSelectedListener<DatabaseReference> selectedListener) {
        super(Event.class, R.layout.guestlist_guest_event_action_item, EventActionViewHolder.class, ref);
        this.eventActionListener = eventActionListener;
        this.invitationStatusListener = invitationStatusListener;
        this.invitationStatusMap = invitationStatusMap;
        this.selectedListener = selectedListener;
        // Both sources call update below when they change. Without these registrations, rows would
        // keep showing an old status until they were bound again.
        invitationStatusListener.addObserver(this);
        invitationStatusMap.addObserver(this);
    }

    @Override
    protected void populateViewHolder(EventActionViewHolder viewHolder, Event model, int position) {
        // getRef(position) supplies the row's own reference, whose key the view holder uses for
        // every status lookup.
        viewHolder.update(new FirebaseItem<>(model, getRef(position)), eventActionListener, invitationStatusListener, invitationStatusMap, selectedListener);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The observable and arg are ignored, so there is no way to tell which event changed.
        // Every row is rebound instead of a single one.
        notifyDataSetChanged();
    }
}
