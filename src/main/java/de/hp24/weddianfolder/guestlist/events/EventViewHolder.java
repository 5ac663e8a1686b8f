/*
 * Row holder for the event list: it looks up the eventName view once on creation and writes an
 * event's name into it on each update.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.weddianfolder.guestlist.Event;

public class EventViewHolder extends RecyclerView.ViewHolder {

  private TextView eventName;

  public EventViewHolder(View itemView) {
    super(itemView);
    eventName = itemView.findViewById(R.id.eventName);
  }

  public void update(Event event) {
    eventName.setText(event.getEventName());
  }
}
