/*
 * Loads one invitation node once into four edit fields and, when the save action is chosen, writes
 * them back as a partial update of the same node. The node's reference is resolved in onCreate
 * from the intent's URL and is shared by the initial read and by saveItem. The activity closes
 * with RESULT_OK only after the write succeeds; a failed write leaves it open with a toast.
 */
package de.hp24.weddianfolder.guestlist.invitation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.ToolbarActivity;
import de.hp24.weddianfolder.GuestFormatter;
import de.hp24.weddianfolder.guestlist.GuestlistUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the details of one invitation (invitations/{event}/{STATUS}/{guest}): number of adults and
 * kids, table and a note. The extra "invitationRef" holds the node's URL.
 */
public class InvitationStatusEditActivity extends ToolbarActivity {

    private EditText adults;
    private EditText kids;
    private EditText table;
    private EditText desc;
    /**
     * Shared by the one-time read and saveItem, so saved values land on the node they were loaded
     * from.
     */
    private DatabaseReference invitationRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guestlist_invitation_edit);
        adults = findViewById(R.id.adults);
        kids = findViewById(R.id.kids);
        table = findViewById(R.id.table);
        desc = findViewById(R.id.desc);

        invitationRef = FirebaseDatabase.getInstance().getReferenceFromUrl(getIntent().getStringExtra("invitationRef"));
        // Read once; the activity closes if the invitation no longer exists.
        invitationRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this, "Einladung nicht mehr vorhanden") {
            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                // The guest name from this snapshot fills the second title part that onStart
                // leaves empty.
                updateTitle("Einladung bearbeiten", GuestFormatter.getGuestName(dataSnapshot));
                // A missing value shows 1 adult and 0 kids, as in the lists.
                adults.setText(String.valueOf(GuestlistUtils.getValueSafe("adults", 1, dataSnapshot)));
                kids.setText(String.valueOf(GuestlistUtils.getValueSafe("kids", 0, dataSnapshot)));
                // A missing table or note reads as null, which leaves the field empty.
                table.setText(dataSnapshot.child("table").getValue(String.class));
                desc.setText(dataSnapshot.child("desc").getValue(String.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateTitle("Einladung bearbeiten", null);
        Analytics.with(this).sendGuestlist("/editInvitation");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guestlist_invitation_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save action is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_save) {
            saveItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes only the four keys below through updateChildren, so the guest's copied name fields
     * and any other children of the node are kept.
     */
    private void saveItem() {
        Map<String, Object> data = new HashMap<>();
        // Empty or non-numeric input falls back to 1 adult and 0 kids.
        data.put("adults", GuestlistUtils.getValueSafe(adults, 1));
        data.put("kids", GuestlistUtils.getValueSafe(kids, 0));
        // Text fields are trimmed, so "  12 " is stored as "12", and a blank note is stored as an
        // empty string rather than removed.
        data.put("table", table.getText().toString().trim());
        data.put("desc", desc.getText().toString().trim());
        invitationRef.updateChildren(data).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(InvitationStatusEditActivity.this, "Speichern fehlgeschlagen", Toast.LENGTH_LONG).show();
                    return;
                }
                Analytics.with(InvitationStatusEditActivity.this).sendGuestlistEvent("updated", "invitation");
                // The result is set before finish so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
