/*
 * Binds each Event returned by the given Firebase query to a RecyclerView row, using the
 * guestlist_event_item layout and EventViewHolder. When a row is tapped, the listener receives the
 * event together with its database reference, so the caller can act on that exact node.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.Event;

public class EventAdapter extends FirebaseRecyclerAdapter<Event, EventViewHolder> {

    private ListItemSelectedListener<FirebaseItem<Event>> listItemSelectedListener;

    public EventAdapter(Query ref, ListItemSelectedListener<FirebaseItem<Event>> listItemSelectedListener) {
        super(Event.class, R.layout.guestlist_event_item, EventViewHolder.class, ref);
        this.listItemSelectedListener = listItemSelectedListener;
    }

    @Override
    protected void populateViewHolder(EventViewHolder eventViewHolder, final Event event, int position) {
        eventViewHolder.update(event);
        // The reference is looked up during binding and captured for the click, so the click
        // handler does not need to resolve the position again.
        final DatabaseReference ref = getRef(position);
        eventViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listItemSelectedListener.onListItemSelected(new FirebaseItem<>(event, ref));
            }
        });
    }
}
