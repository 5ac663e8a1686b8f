/*
 * Binds guests from a query to GuestActionViewHolder rows. Each row gets the guest with its
 * database reference, plus the shared status cache, the action listener and the selection
 * listener. The constructor registers the adapter as an Observer of the InvitationStatusListener,
 * so every cache change redraws all rows, while the query itself stays the same.
 */
package de.hp24.weddianfolder.guestlist.events;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.Guest;

import java.util.Observable;
import java.util.Observer;

public class GuestActionAdapter extends FirebaseRecyclerAdapter<Guest, GuestActionViewHolder> implements Observer {

  private final InvitationStatusListener statusListener;
  private ListItemSelectedListener<DatabaseReference> selectedListener;
  private StatusActionListener<Guest> guestActionListener;

  /**
   * The raw StatusActionListener parameter is stored in a field typed for Guest without a check.
   */
  public GuestActionAdapter(Query query, InvitationStatusListener statusListener, StatusActionListener statusActionListener, ListItemSelectedListener<DatabaseReference> selectedListener) {
    super(Guest.class, R.layout.guestlist_guest_action_item, GuestActionViewHolder.class, query);
    this.statusListener = statusListener;
    this.selectedListener = selectedListener;
    this.statusListener.addObserver(this);
    this.guestActionListener = statusActionListener;
  }

  @Override
  protected void populateViewHolder(GuestActionViewHolder guestActionViewHolder, Guest guest, int position) {
    // getRef(position) supplies the guest key that the row uses to look up its status in the
    // cache.
    guestActionViewHolder.update(new FirebaseItem<>(guest, getRef(position)), guestActionListener, statusListener, selectedListener);
  }

  @Override
  public void update(Observable observable, Object o) {
    // All rows are redrawn, since a change under any status can alter the buttons of any guest.
    notifyDataSetChanged();
  }
}
