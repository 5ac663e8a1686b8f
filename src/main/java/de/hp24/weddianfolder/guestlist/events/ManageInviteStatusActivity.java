/*
 * Lists every guest of a folder, read from guestlist/<folder>/guests ordered by last name, against
 * one event. Each row shows the guest's invitation status for that event and offers buttons to
 * change it. One InvitationStatusListener is shared by the adapter and the rows; it watches
 * invitations/<event> from onStart to onStop, and each change redraws the list. Selecting a row's
 * invitation opens InvitationStatusEditActivity, and the toolbar title is the event name, loaded
 * once.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.DividerItemDecoration;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatusEditActivity;

public class ManageInviteStatusActivity extends ToolbarActivity implements ListItemSelectedListener<DatabaseReference> {

  private DatabaseReference invitationRef;
  private InvitationStatusListener statusListener;
  private GuestActionAdapter guestActionAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_recycler_view_with_loader);
    String weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
    String guestlistEventId = getIntent().getStringExtra("guestlistEventId");
    initToolbarTitle(weddianFolderId, guestlistEventId);
    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    View progressBar = findViewById(R.id.progressBar);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The query spans the whole guest list, so guests without any invitation for this event are
    // listed too, with all status flags false.
    DatabaseReference guestsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("guests");
    // The guest list and the status cache come from different nodes, and rows join them by guest
    // key.
    invitationRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("invitations").child(guestlistEventId);
    statusListener = new InvitationStatusListener();
    // The adapter observes statusListener, so status changes redraw rows even though the guest
    // query itself does not change.
    guestActionAdapter = new GuestActionAdapter(guestsRef.orderByChild("lastName"), statusListener, new GuestActionListener(weddianFolderId, guestlistEventId, Analytics.with(this)), this);
    recyclerView.setAdapter(guestActionAdapter);
    recyclerView.setVisibility(View.VISIBLE);
    Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
    recyclerView.addItemDecoration(new DividerItemDecoration(divider));
    // The loader is hidden immediately; rows appear as the query delivers them.
    progressBar.setVisibility(View.GONE);
  }

  private void initToolbarTitle(String weddianFolderId, String guestlistEventId) {
    // The event is read once rather than watched, so a rename does not update the title while this
    // screen is open.
    FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("events").child(guestlistEventId).addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
      @Override
      public void onExistingDataChange(DataSnapshot dataSnapshot) {
        Event currentEvent = dataSnapshot.getValue(Event.class);
        updateTitle("Gästeliste", currentEvent.getEventName());
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // On each attach, Firebase delivers onChildAdded again for every existing status, refilling
    // the cache after a stop.
    invitationRef.addChildEventListener(statusListener);
    Analytics.with(this).sendGuestlist("/editEventGuests");
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Detaching in onStop keeps the cache and the redraws limited to when the screen is visible.
    if (invitationRef != null && statusListener != null) {
      invitationRef.removeEventListener(statusListener);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleanup happens in onDestroy, because the adapter is created once in onCreate.
    guestActionAdapter.cleanup();
  }

  @Override
  public void onListItemSelected(DatabaseReference data) {
    Intent intent = new Intent(this, InvitationStatusEditActivity.class);
    // The absolute URL from DatabaseReference.toString is passed, since the editor activity reads
    // it as a string extra.
    intent.putExtra("invitationRef", data.toString());
    startActivity(intent);
  }
}
