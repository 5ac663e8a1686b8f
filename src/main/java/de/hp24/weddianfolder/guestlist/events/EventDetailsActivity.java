/*
 * Shows one guestlist event, with its name in the title and a list of status entries with live
 * counts. onCreate reads the folder and event ids from the intent and builds three database
 * references. onStart clears the statistics, loads the guest count once and attaches the
 * statistics as a live listener on the event's invitations; onStop detaches that listener again.
 * Tapping an entry opens invite management, either unfiltered for planned guests or filtered by
 * the chosen status, and the menu offers editing and export.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.data.InviteStatus;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.export.GuestExport;
import de.hp24.weddianfolder.guestlist.export.GuestExportModel;
import de.hp24.weddianfolder.guestlist.export.GuestlistDataReader;

public class EventDetailsActivity extends ToolbarActivity {

    private String guestlistEventId;
    private String weddianFolderId;
    private DatabaseReference eventRef;
    private DatabaseReference invitationsRef;
    private DatabaseReference guestsRef;
    /**
     * Created together with the activity and shared with the adapter, which redraws whenever it
     * notifies. The database callbacks in onStart fill it.
     */
    private EventStatistics eventStatistics = new EventStatistics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guestlist_event_details);
        ListView listView = findViewById(R.id.listView);
        ActionsAdapter listAdapter = new ActionsAdapter(this, eventStatistics, new ListItemSelectedListener<EventAction>() {
            @Override
            public void onListItemSelected(EventAction item) {
                handleEventAction(item);
            }
        });
        listView.setAdapter(listAdapter);
        guestlistEventId = getIntent().getStringExtra("guestlistEventId");
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        // All three references share the path guestlist/folderId. Invitations are grouped per
        // event, while guests belong to the whole folder.
        eventRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("events").child(guestlistEventId);
        invitationsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("invitations").child(guestlistEventId);
        guestsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("guests");
    }

    private void handleEventAction(EventAction item) {
        if (item.getInviteStatus().equals(InviteStatus.PLANNED)) {
            Intent intent = new Intent(this, ManageInviteStatusActivity.class);
            intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
            intent.putExtra("guestlistEventId", guestlistEventId);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, FilteredManageInviteStatusActivity.class);
            intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
            intent.putExtra("guestlistEventId", guestlistEventId);
            // The status is sent as its enum name, a plain string, so the receiving screen can map
            // it back to InviteStatus.
            intent.putExtra("invitationStatus", item.getInviteStatus().name());
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateTitle();
        // Cleared before reloading so that counts from an earlier visit are not mixed with fresh
        // ones when the activity returns to the foreground.
        eventStatistics.resetData();
        // The guest count is read only once per start, so changes made while the screen is visible
        // appear after the next onStart.
        guestsRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                eventStatistics.setGuests((int) dataSnapshot.getChildrenCount());
            }
        });
        // This is a live listener. It stays attached until onStop, so invitation changes keep
        // updating the statistics while the screen is visible.
        invitationsRef.addValueEventListener(eventStatistics);
        Analytics.with(this).sendGuestlist("/detailsEvent");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (invitationsRef != null && eventStatistics != null) {
            invitationsRef.removeEventListener(eventStatistics);
        }
    }

    private void updateTitle() {
        // The name is read once per onStart, so a rename made in the edit screen shows up after
        // returning here.
        eventRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this, "Feier gelöscht") {
            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                Event event = dataSnapshot.getValue(Event.class);
                updateTitle("Feierdetails", event.getEventName());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guestlist_event_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            Intent intent = new Intent(this, EventEditActivity.class);
            intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
            // The edit screen receives the full reference URL rather than the event id, and
            // rebuilds the reference from that URL.
            intent.putExtra("guestlistEventRef", eventRef.toString());
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.action_export) {
            exportGuestlist();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void exportGuestlist() {
        // Reads invitations, the event and guests into one export model. The export dialog opens
        // only after that read succeeds; a failed read shows nothing.
        GuestlistDataReader guestlistDataReader = new GuestlistDataReader(invitationsRef, eventRef, guestsRef);
        guestlistDataReader.exportGuests().addOnSuccessListener(new OnSuccessListener<GuestExportModel>() {
            @Override
            public void onSuccess(GuestExportModel guests) {
                new GuestExport(EventDetailsActivity.this, guests).askAndPerformExport();
            }
        });
    }
}
