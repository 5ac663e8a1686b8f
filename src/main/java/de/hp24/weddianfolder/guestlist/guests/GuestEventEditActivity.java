/*
 * Edits one guest's invitation status for every event of a folder. onCreate reads the folder id
 * and the guest's reference from the intent and prepares two value listeners. It then reads the
 * guest once and only after that builds the event adapter. onStart attaches the listeners to the
 * guest's per-event status and to the folder's invitations, onStop removes them, and the adapter
 * reads both to show each row's state. Selecting a row opens InvitationStatusEditActivity for that
 * row's reference.
 */
package de.hp24.weddianfolder.guestlist.guests;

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
import de.hp24.weddianfolder.GuestFormatter;
import de.hp24.weddianfolder.guestlist.Guest;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatusEditActivity;

/**
 * Lists every event of the folder for one guest, each with buttons to set the guest's invitation
 * status for it.
 */
public class GuestEventEditActivity extends ToolbarActivity implements ListItemSelectedListener<DatabaseReference> {

    private String weddianFolderId;
    private RecyclerView recyclerView;
    private View progressBar;
    private DatabaseReference guestEventsRef;
    private DatabaseReference invitationsRef;
    private InvitationStatusListener statusListener;
    private InvitationStatusMap invitationStatusMap;
    private EventActionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_recycler_view_with_loader);
        // Must be present: it builds every database path of this screen.
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        // "guestRef" holds a full database URL, as GuestlistFragment writes it with
        // DatabaseReference.toString().
        DatabaseReference guestRef = FirebaseDatabase.getInstance().getReferenceFromUrl(getIntent().getStringExtra("guestRef"));
        // The last path segment is the guest's key, which addresses guestEvents and is handed to
        // the status map and the action listener.
        final String guestKey = guestRef.getKey();

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider));

        DatabaseReference guestlistRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId);
        // the guest's status per event, and the guest's invitation details per event
        guestEventsRef = guestlistRef.child("guestEvents").child(guestKey);
        invitationsRef = guestlistRef.child("invitations");
        // Both listeners are created here, before onStart attaches them, so the same instances can
        // later go to the adapter and be removed in onStop.
        statusListener = new InvitationStatusListener();
        invitationStatusMap = new InvitationStatusMap(guestKey);

        // The status actions copy the guest's name into the invitations, so the guest is read
        // before the rows are shown.
        guestRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this, "Gast gelöscht") {
            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                Guest guest = dataSnapshot.getValue(Guest.class);
                // The read answers asynchronously, normally after onStart has set the title
                // without a name, so this adds the guest's name.
                updateTitle("Feiern", GuestFormatter.getGuestName(guest));
                initAdapter(guestKey, guest);
            }
        });
    }

    private void initAdapter(String guestKey, Guest guest) {
        DatabaseReference eventsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("events");
        // Events are ordered by name. The adapter gets the shared status listeners so its rows
        // reflect live changes, and gets this activity as the selection callback.
        adapter = new EventActionAdapter(eventsRef.orderByChild("eventName"),
                new EventActionListener(weddianFolderId, guestKey, guest, Analytics.with(this)),
                statusListener,
                invitationStatusMap,
                this);
        recyclerView.setAdapter(adapter);
        // The list stays hidden behind the progress bar until the guest has been read.
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateTitle("Feiern", null);
        // A value listener fires once with the current data on attach, so status is fresh after
        // each restart; removing it in onStop stops updates while the screen is hidden.
        guestEventsRef.addValueEventListener(statusListener);
        invitationsRef.addValueEventListener(invitationStatusMap);
        Analytics.with(this).sendGuestlist("/editGuestEvents");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (guestEventsRef != null && statusListener != null) {
            guestEventsRef.removeEventListener(statusListener);
        }
        if (invitationsRef != null && invitationStatusMap != null) {
            invitationsRef.removeEventListener(invitationStatusMap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is only set after the guest has been read, so it is null if the screen
        // closes before that.
        if (adapter != null) {
            adapter.cleanup();
        }
    }

    @Override
    public void onListItemSelected(DatabaseReference data) {
        Intent intent = new Intent(this, InvitationStatusEditActivity.class);
        // The reference travels as its URL string, the same form this screen receives its guest
        // in.
        intent.putExtra("invitationRef", data.toString());
        startActivity(intent);
    }
}
