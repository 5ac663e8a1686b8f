/*
 * Creates, edits and deletes one guest in a folder's guest list in the realtime database. With no
 * "guestRef" extra the screen opens empty in create mode and can save guest after guest; with one
 * it loads that guest and allows deletion. Saving a new guest pushes a node under guests. Saving
 * an existing one updates its fields and copies name and type into every invitations entry found
 * through the guest's guestEvents entry. The guestRef field decides the mode: when it is null, the
 * next save creates a guest.
 */
package de.hp24.weddianfolder.guestlist.guests;

import android.content.Intent;
import android.os.Bundle;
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
import de.hp24.weddianfolder.guestlist.Guest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestEditActivity extends ToolbarActivity {
    private EditText firstName;
    private EditText lastName;
    private EditText phone;
    private EditText street;
    private EditText city;
    private AutoCompleteTextView guestType;
    private EditText zip;

    /**
     * guestListRef is the parent for newly pushed guests, and invitationsRef holds the per-event,
     * per-status copies of guest data.
     */
    private DatabaseReference guestListRef;
    private DatabaseReference invitationsRef;
    /**
     * Null until a guest is loaded from the intent or created by a save; it is reset to null after
     * each save-and-next.
     */
    private DatabaseReference guestRef;
    private String weddianFolderId;
    /**
     * Fixed for the life of the activity, unlike guestRef, so the menu keeps reflecting the mode
     * the screen started in.
     */
    private String guestRefUrl;
    private View phoneData;
    private View addressData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guestlist_guest_edit);
        initFields();

        // Every database path on this screen is built under guestlist/<this id>.
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // This read only toggles the address and phone sections; it does not depend on the guest
        // being loaded.
        initSettingsFields(database.getReference("guestlist").child(weddianFolderId).child("settings"));
        guestListRef = database.getReference("guestlist").child(weddianFolderId).child("guests");
        invitationsRef = database.getReference("guestlist").child(weddianFolderId).child("invitations");
        guestRefUrl = getIntent().getStringExtra("guestRef");

        // A missing or empty extra means create mode, where deletion is hidden. Edit mode instead
        // hides the next-guest button, because that flow resets guestRef.
        if (TextUtils.isEmpty(guestRefUrl)) {
            findViewById(R.id.buttonDelete).setVisibility(View.GONE);
        } else {
            findViewById(R.id.buttonNextGuest).setVisibility(View.GONE);
            // guestRef is set at once, before any data arrives, so onStart already shows the edit
            // title.
            guestRef = database.getReferenceFromUrl(guestRefUrl);
            guestRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
                @Override
                public void onExistingDataChange(DataSnapshot dataSnapshot) {
                    Guest firebaseGuest = dataSnapshot.getValue(Guest.class);
                    updateFields(firebaseGuest);
                }
            });
            findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteGuest();
                }
            });
        }
        findViewById(R.id.buttonPlanEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first and opens the event editor only after a successful save, passing the
                // guest reference as a URL string in the same "guestRef" form this screen reads.
                // This screen stays open. In create mode the save sets guestRef, so tapping again
                // updates that guest instead of creating a second one.
                saveItem(new OnSaveFinishedListener() {
                    @Override
                    public void onSaveFinished(DatabaseReference guestRef, int resultCode) {
                        Intent intent = new Intent(GuestEditActivity.this, GuestEventEditActivity.class);
                        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
                        intent.putExtra("guestRef", guestRef.toString());
                        startActivity(intent);
                    }
                });
            }
        });
        findViewById(R.id.buttonNextGuest).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveItemForNextPerson();
            }
        });
    }

    private void initSettingsFields(DatabaseReference preferencesRef) {
        // Each section is shown only when its setting is exactly true; a missing or false value
        // hides it. If the settings node does not exist, the layout's default visibility stays.
        preferencesRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    addressData.setVisibility(Boolean.TRUE.equals(dataSnapshot.child("prefGuestAddress").getValue(Boolean.class)) ? View.VISIBLE : View.GONE);
                    phoneData.setVisibility(Boolean.TRUE.equals(dataSnapshot.child("prefGuestPhone").getValue(Boolean.class)) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * After a successful save, clears guestRef so the next save creates a new guest, empties the
     * inputs, resets the title and puts focus back on the first name. A failed or invalid save
     * leaves the form as it was.
     */
    private void saveItemForNextPerson() {
        saveItem(new OnSaveFinishedListener() {
            @Override
            public void onSaveFinished(DatabaseReference guestRef, int resultCode) {
                GuestEditActivity.this.guestRef = null;
                resetFields();
                updateTitle();
                firstName.requestFocus();
                Toast.makeText(GuestEditActivity.this, "Gast gespeichert", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is worked out again on every start from guestRef, not from the intent.
        updateTitle();
        Analytics.with(this).sendGuestlist("/editGuest");
    }

    private void updateTitle() {
        if (guestRef == null) {
            updateTitle("Neuer Gast", null);
        } else {
            updateTitle("Gast bearbeiten", null);
        }
    }

    /**
     * Only reachable from the delete button, which exists in edit mode where guestRef was set in
     * onCreate. The guest's guestEvents entry is read to find every invitations entry it appears
     * in. Example: guestEvents/g1 holding e1 with status <s> removes invitations/e1/<s>/g1, then
     * guestEvents/g1 and the guest node itself.
     */
    private void deleteGuest() {
        final DatabaseReference invitationsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("invitations");
        final DatabaseReference guestEventsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("guestEvents").child(guestRef.getKey());
        guestEventsRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Task<Void>> tasks = new ArrayList<>();
                if (dataSnapshot.exists()) {
                    for (DataSnapshot event : dataSnapshot.getChildren()) {
                        String eventKey = event.getKey();
                        String status = event.child("status").getValue(String.class);
                        // Events with no status have no invitations entry to remove and are
                        // skipped.
                        if (status != null) {
                            final Task<Void> removeTask = invitationsRef.child(eventKey).child(status).child(guestRef.getKey()).removeValue();
                            tasks.add(removeTask);
                        }
                    }
                }
                tasks.add(guestEventsRef.removeValue());
                // All removals run in parallel. Only when every one succeeds does the activity
                // return result DELETED and finish. On any failure it stays open with no message shown.
                tasks.add(guestRef.removeValue());

                Tasks.whenAll(tasks).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Analytics.with(GuestEditActivity.this).sendGuestlistEvent("deleted", "guest");
                        GuestEditActivity.this.setResult(WeddianIntents.ResultCode.DELETED);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guestlist_guest_edit_menu, menu);
        MenuItem addPersonItem = menu.findItem(R.id.action_add_person);
        if (addPersonItem != null) {
            // Offered only when the screen started in create mode.
            addPersonItem.setVisible(TextUtils.isEmpty(guestRefUrl));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes with CREATED or UPDATED, as reported by the save. Invalid input only shows a
        // toast, and the screen stays open.
        if (item.getItemId() == R.id.action_save) {
            saveItem(new OnSaveFinishedListener() {
                @Override
                public void onSaveFinished(DatabaseReference guestRef, int resultCode) {
                    GuestEditActivity.this.setResult(resultCode);
                    finish();
                }
            });
        } else if (item.getItemId() == R.id.action_add_person) {
            saveItemForNextPerson();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * resultCode tells the caller what happened: CREATED for a created guest and UPDATED for an updated one.
     */
    private interface OnSaveFinishedListener {
        void onSaveFinished(DatabaseReference guestRef, int resultCode);
    }

    private void saveItem(final OnSaveFinishedListener saveFinishedListener) {
        if (isItemValid()) {
            // A null guestRef creates a new guest; otherwise the existing guest is updated.
            if (guestRef == null) {
                Guest guest = new Guest();
                guest.setFirstName(getStringSafe(firstName));
                guest.setLastName(getStringSafe(lastName));
                guest.setPhone(getStringSafe(phone));
                guest.setStreet(getStringSafe(street));
                guest.setZip(getStringSafe(zip));
                guest.setCity(getStringSafe(city));
                guest.setGuestType(getStringSafe(guestType));

                // push() makes a new unique key, and guestRef is set before the write finishes. So
                // a second save during the write takes the update branch instead of pushing
                // another guest.
                guestRef = guestListRef.push();
                // onComplete runs on failure too; a failed write keeps the screen open.
                guestRef.setValue(guest).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(GuestEditActivity.this, "Der Gast konnte nicht gespeichert werden.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (guestRef != null) {
                            saveFinishedListener.onSaveFinished(guestRef, WeddianIntents.ResultCode.CREATED);
                            Analytics.with(GuestEditActivity.this).sendGuestlistEvent("created", "guest");
                        }
                    }
                });
            } else {
                // Only these fields and an "updated" time in milliseconds are written, so other
                // children of the guest node stay as they are.
                Map<String, Object> toUpdate = new HashMap<>();
                toUpdate.put("firstName", getStringSafe(firstName));
                toUpdate.put("lastName", getStringSafe(lastName));
                toUpdate.put("phone", getStringSafe(phone));
                toUpdate.put("street", getStringSafe(street));
                toUpdate.put("zip", getStringSafe(zip));
                toUpdate.put("city", getStringSafe(city));
                toUpdate.put("guestType", getStringSafe(guestType));
                toUpdate.put("updated", System.currentTimeMillis());

                // This write is not awaited; when the save finishes depends only on the invitation
                // copies below.
                guestRef.updateChildren(toUpdate);

                DatabaseReference guestEventsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("guestEvents").child(guestRef.getKey());
                guestEventsRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<Task<Void>> tasks = new ArrayList<>();

                        // Only name and type are copied into invitations entries; phone and
                        // address live only on the guest node.
                        Map<String, Object> toUpdate = new HashMap<>();
                        toUpdate.put("firstName", getStringSafe(firstName));
                        toUpdate.put("lastName", getStringSafe(lastName));
                        toUpdate.put("guestType", getStringSafe(guestType));

                        for (DataSnapshot guestEvent : dataSnapshot.getChildren()) {
                            String eventKey = guestEvent.getKey();
                            String status = guestEvent.child("status").getValue(String.class);
                            if (status != null) {
                                Task<Void> updateTask = invitationsRef.child(eventKey).child(status).child(guestRef.getKey()).updateChildren(toUpdate);
                                tasks.add(updateTask);
                            }
                        }
                        // whenAll on an empty list completes at once, so a guest with no events
                        // finishes immediately. onComplete also runs on failure, so UPDATED is
                        // reported even if a copy failed.
                        Tasks.whenAll(tasks).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                saveFinishedListener.onSaveFinished(guestRef, WeddianIntents.ResultCode.UPDATED);
                                Analytics.with(GuestEditActivity.this).sendGuestlistEvent("updated", "guest");
                            }
                        });
                    }
                });
            }
        } else {
            Toast.makeText(this, "Gib bitte einen Vornamen oder einen Nachnamen ein.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * At least one of first or last name must be non-blank after trimming; for example, "  " and
     * "" fail.
     */
    private boolean isItemValid() {
        return !TextUtils.isEmpty(getStringSafe(firstName)) || !TextUtils.isEmpty(getStringSafe(lastName));
    }

    /**
     * Trimmed, so fields made only of spaces count as empty and are stored without outer spaces.
     */
    private String getStringSafe(EditText field) {
        return field.getText().toString().trim();
    }

    private void initFields() {
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        phone = (EditText) findViewById(R.id.phone);
        street = (EditText) findViewById(R.id.street);
        zip = (EditText) findViewById(R.id.zip);
        city = (EditText) findViewById(R.id.city);
        phoneData = findViewById(R.id.phoneData);
        addressData = findViewById(R.id.addressData);

        guestType = (AutoCompleteTextView) findViewById(R.id.guestType);
        // Config.GUEST_TYPES only supplies suggestions; any typed text is saved as the type.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, Config.GUEST_TYPES);
        guestType.setAdapter(adapter);
    }

    /**
     * Section visibility is left as it is, so sections shown for the previous guest stay open.
     */
    private void resetFields() {
        firstName.setText(null);
        lastName.setText(null);
        phone.setText(null);
        street.setText(null);
        zip.setText(null);
        city.setText(null);
        guestType.setText(null);
    }

    /**
     * Sections are only ever made visible here, never hidden. A guest with a phone number
     * therefore shows the phone section even if the setting hid it earlier.
     */
    private void updateFields(Guest firebaseGuest) {
        firstName.setText(firebaseGuest.getFirstName());
        lastName.setText(firebaseGuest.getLastName());
        phone.setText(firebaseGuest.getPhone());
        street.setText(firebaseGuest.getStreet());
        zip.setText(firebaseGuest.getZip());
        city.setText(firebaseGuest.getCity());
        if (hasPhone(firebaseGuest)) {
            phoneData.setVisibility(View.VISIBLE);
        }
        if (hasAddress(firebaseGuest)) {
            addressData.setVisibility(View.VISIBLE);
        }
        guestType.setText(firebaseGuest.getGuestType());
    }

    /**
     * Any one of street, zip or city being non-empty counts as an address.
     */
    private boolean hasAddress(Guest guest) {
        return !TextUtils.isEmpty(guest.getStreet()) || !TextUtils.isEmpty(guest.getZip()) || !TextUtils.isEmpty(guest.getCity());
    }

    private boolean hasPhone(Guest guest) {
        return !TextUtils.isEmpty(guest.getPhone());
    }
}
