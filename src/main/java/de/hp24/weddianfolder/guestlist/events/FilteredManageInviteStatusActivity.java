/*
 * Lists only the guests of one event that hold a given invitation status, read from
 * guestlist/<folder>/invitations/<event>/<status> and ordered by last name. Each row's buttons
 * change the guest's status, and selecting an entry opens the invitation editor. The folder id,
 * event id and status arrive as intent extras. One InvitationStatusListener is shared by the
 * adapter and the rows; it watches the event's whole invitations node from onStart to onStop, and
 * each change redraws the list. The toolbar title is loaded once from the event record and
 * labelled by the status.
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
import de.hp24.data.InviteStatus;
import de.hp24.utils.Analytics;
import de.hp24.utils.DividerItemDecoration;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatusEditActivity;

public class FilteredManageInviteStatusActivity extends ToolbarActivity implements ListItemSelectedListener<DatabaseReference> {

  private DatabaseReference invitationRef;
  private InvitationStatusListener statusListener;
  private GuestActionAdapter guestActionAdapter;
  /**
   * Status name from the intent; it picks the queried child, the title text and the analytics path
   * suffix.
   */
  private String status;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_recycler_view_with_loader);
    String weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
    String guestlistEventId = getIntent().getStringExtra("guestlistEventId");
    status = getIntent().getStringExtra("invitationStatus");
    initToolbarTitle(weddianFolderId, guestlistEventId);
    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    View progressBar = findViewById(R.id.progressBar);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // This points at the whole invitations node of the event, not just the status child, so the
    // status cache sees every status.
    invitationRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("invitations").child(guestlistEventId);
    DatabaseReference invitationEventStatusGuestsRef = invitationRef.child(status);
    statusListener = new InvitationStatusListener();
    // Only rows under the chosen status are listed, but the status cache and the button actions
    // cover all statuses.
    guestActionAdapter = new GuestActionAdapter(invitationEventStatusGuestsRef.orderByChild("lastName"), statusListener, new GuestActionListener(weddianFolderId, guestlistEventId, Analytics.with(this)), this);
    recyclerView.setAdapter(guestActionAdapter);
    recyclerView.setVisibility(View.VISIBLE);
    Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
    recyclerView.addItemDecoration(new DividerItemDecoration(divider));
    // The loader is hidden immediately; rows appear as the query delivers them.
    progressBar.setVisibility(View.GONE);
  }

  private void initToolbarTitle(String weddianFolderId, String guestlistEventId) {
    // The event is read once rather than watched, so renaming the event while this screen is open
    // does not change the title.
    FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("events").child(guestlistEventId).addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
      @Override
      public void onExistingDataChange(DataSnapshot dataSnapshot) {
        Event currentEvent = dataSnapshot.getValue(Event.class);
        // Default title, used when the status matches none of the three names below.
        String listTitle = "Gästeliste";
        if (InviteStatus.ACCEPTED.name().equals(status)) {
          listTitle = "Gästeliste mit Zusagen";
        } else if (InviteStatus.REJECTED.name().equals(status)) {
          listTitle = "Gästeliste mit Absagen";
        } else if (InviteStatus.INVITED.name().equals(status)) {
          listTitle = "Offene Einladungen";
        }
        updateTitle(listTitle, currentEvent.getEventName());
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The cache is live only while the screen is started. On each attach, Firebase delivers
    // onChildAdded again for every existing status, and cacheStatus replaces those entries.
    invitationRef.addChildEventListener(statusListener);
    Analytics.with(this).sendGuestlist("/editEventGuests/" + status);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Detaching stops updates to the cache and to the adapter that observes it while the screen is
    // not visible.
    if (invitationRef != null && statusListener != null) {
      invitationRef.removeEventListener(statusListener);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleanup happens in onDestroy, not onStop, because the adapter is created once in onCreate.
    guestActionAdapter.cleanup();
  }

  @Override
  public void onListItemSelected(DatabaseReference data) {
    Intent intent = new Intent(this, InvitationStatusEditActivity.class);
    // DatabaseReference.toString yields the reference's absolute URL, and the receiving activity
    // reads it under "invitationRef".
    intent.putExtra("invitationRef", data.toString());
    startActivity(intent);
  }
}
