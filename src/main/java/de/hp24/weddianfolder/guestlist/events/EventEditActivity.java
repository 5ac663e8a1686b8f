/*
 * Creates a new guestlist event or edits an existing one, depending on whether the intent carries
 * an event reference URL. Without a URL, the delete button is hidden and saving pushes a new node
 * under the folder's events. With a URL, the current name is loaded into the field, and saving
 * updates only the name and a timestamp. Deleting first reads the event's invitations to remove
 * the matching per-guest entries, then removes the invitations and the event. Each outcome returns
 * a result code telling the caller whether the event was created, updated or deleted.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.Config;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.WeddianIntents;
import de.hp24.weddianfolder.guestlist.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEditActivity extends ToolbarActivity {

    /**
     * Null means the screen is in create mode. The first successful path through saveItem sets it,
     * which also makes updateTitle use the edit title.
     */
    private DatabaseReference eventRef;
    private DatabaseReference eventsRef;
    private AutoCompleteTextView label;
    private String weddianFolderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guestlist_event_edit);
        // Must run before the event is loaded, because updateFields writes into the label field
        // that initFields looks up.
        initFields();
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        eventsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("events");
        String eventRefUrl = getIntent().getStringExtra("guestlistEventRef");
        // An empty or missing URL selects create mode, where there is nothing to delete yet.
        if (TextUtils.isEmpty(eventRefUrl)) {
            findViewById(R.id.buttonDelete).setVisibility(View.GONE);
        }
        else {
            eventRef = FirebaseDatabase.getInstance().getReferenceFromUrl(eventRefUrl);
            // The loaded name arrives asynchronously after onCreate and overwrites whatever is in
            // the field.
            eventRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
                @Override
                public void onExistingDataChange(DataSnapshot dataSnapshot) {
                    Event event = dataSnapshot.getValue(Event.class);
                    updateFields(event);
                }
            });
            findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeleteEvent();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateTitle();
        Analytics.with(this).sendGuestlist("/editEvent");
    }

    private void updateTitle() {
        if (eventRef == null)
            updateTitle("Neue Feier", null);
        else
            updateTitle("Feier bearbeiten", null);
    }

    private void confirmDeleteEvent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warnung");
        builder.setMessage("Beim Löschen der Feier werden auch die Einladungen, Zusagen und Absagen gelöscht. Deine Gästeliste bleibt jedoch erhalten.");
        builder.setNegativeButton("Abbrechen", null);
        builder.setPositiveButton("Löschen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteEvent();
            }
        });
        builder.show();
    }

    private void deleteEvent() {
        // Invitations for an event live under invitations/eventKey and are grouped by status and
        // then by guest key, which is how the nested loop below reads them.
        final DatabaseReference invitationsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("invitations").child(eventRef.getKey());
        final DatabaseReference guestEventsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("guestEvents");
        // The invitation tree is read first because it is the only source of the guest keys whose
        // guestEvents entries must be removed.
        invitationsRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Task<Void>> deleteTasks = new ArrayList<>();
                if (dataSnapshot.exists()) {
                    // Remove this event from every guest that has an invitation status for it
                    for (DataSnapshot invitationStatusSnapshot : dataSnapshot.getChildren()) {
                        // Each guest under each status group adds one removal for
                        // guestEvents/guestKey/eventKey; for example, 3 accepted and 2 rejected
                        // guests give 5 tasks before the two added below.
                        for (DataSnapshot guestSnapshot : invitationStatusSnapshot.getChildren()) {
                            String guestKey = guestSnapshot.getKey();
                            deleteTasks.add(guestEventsRef.child(guestKey).child(eventRef.getKey()).removeValue());
                        }
                    }
                }
                // The invitations and the event node are removed together with the per-guest
                // entries, not after them; all removals are started without waiting for each
                // other.
                deleteTasks.add(invitationsRef.removeValue());
                deleteTasks.add(eventRef.removeValue());
                // whenAll succeeds only if every task succeeds, so the screen closes only after
                // all removals are confirmed. On any failure it stays open without a message.
                Tasks.whenAll(deleteTasks).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Analytics.with(EventEditActivity.this).sendGuestlistEvent("deleted", "event");
                        // result code for a deleted event
                        setResult(WeddianIntents.ResultCode.DELETED);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guestlist_event_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveItem(new OnSaveFinishedListener() {
                @Override
                public void onSaveFinished(DatabaseReference ref, int resultCode) {
                    setResult(resultCode);
                    finish();
                }
            });
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void saveItem(final OnSaveFinishedListener saveFinishedListener) {
        // The trimmed label must not be empty; input made only of whitespace is rejected with a
        // toast and nothing is written.
        if (isItemValid()) {
            if (eventRef == null) {
                Event event = new Event();
                event.setEventName(getStringSafe(label));
                // push() creates a new unique child key. Because eventRef is set before the write
                // completes, a later save takes the update branch for the same key.
                eventRef = eventsRef.push();
                eventRef.setValue(event).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On failure the activity stays open so the user can try again, and the
                        // save listener is not called.
                        if (!task.isSuccessful()) {
                            Toast.makeText(EventEditActivity.this, "Die Feier konnte nicht gespeichert werden.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // result code for a created event
                        saveFinishedListener.onSaveFinished(eventRef, WeddianIntents.ResultCode.CREATED);
                        Analytics.with(EventEditActivity.this).sendGuestlistEvent("created", "event");
                    }
                });
            } else {
                // updateChildren writes only these two children, so other fields stored on the
                // event are left unchanged.
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("eventName", getStringSafe(label));
                // Milliseconds since the epoch, taken from the device clock.
                data.put("updated", System.currentTimeMillis());
                eventRef.updateChildren(data).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(EventEditActivity.this, "Die Feier konnte nicht gespeichert werden.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // result code for an updated event
                        saveFinishedListener.onSaveFinished(eventRef, WeddianIntents.ResultCode.UPDATED);
                        Analytics.with(EventEditActivity.this).sendGuestlistEvent("updated", "event");
                    }
                });
            }
        } else {
            Toast.makeText(this, "Gib bitte eine Bezeichnung für die Feier ein.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isItemValid() {
        return !TextUtils.isEmpty(getStringSafe(label));
    }

    private String getStringSafe(EditText editText) {
        // Trimming means input such as "  Party  " is saved and validated as "Party".
        return editText.getText().toString().trim();
    }

    private void initFields() {
        label = findViewById(R.id.label);
        // Suggestions come from Config.EVENT_NAMES, but the field still accepts any typed name.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Config.EVENT_NAMES);
        label.setAdapter(adapter);
    }

    private void updateFields(Event event) {
        label.setText(event.getEventName());
    }

    /**
     * Lets saveItem report completion without knowing what the caller does next; here the caller
     * sets the result and closes the screen.
     */
    private interface OnSaveFinishedListener {

        void onSaveFinished(DatabaseReference ref, int resultCode);
    }
}
