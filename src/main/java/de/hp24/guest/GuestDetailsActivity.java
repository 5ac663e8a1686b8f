/*
 * Edits one guest and returns it to the caller. Returning OK with the guest requires a valid name,
 * the delete action returns RESULT_DELETE_ITEM with the guest, and cancel just finishes. The guest
 * comes from the intent or is created new, and is handed to the embedded details fragment. For new
 * guests a contact can be picked, and its name and address fields are copied into the model and
 * shown again in the fragment.
 */
package de.hp24.guest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.teldalia.android.utils.AndroidHelper;
import de.teldalia.hp24.R;
import de.hp24.dao.guest.GuestModel;
import de.hp24.data.Address;

public class GuestDetailsActivity extends Activity {
    public static final String EXTRA_GUEST = "guest";
    /**
     * A custom result code, distinct from RESULT_OK, that tells the caller to delete the returned
     * guest.
     */
    public static final int RESULT_DELETE_ITEM = 1000;
    private GuestDetailsFragment guestDetailsFragment;
    private GuestModel guestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_guest_details);

        setContentView(R.layout.guest_details_activity);

        // The fragment is declared in the layout, so it exists once setContentView has run.
        guestDetailsFragment = (GuestDetailsFragment) getFragmentManager().findFragmentById(R.id.guestDetailsFragment);

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a valid name the activity stays open and only a toast is shown.
                if (guestModel.hasValidGuestName()) {
                    Intent result = new Intent();
                    // The model travels back as a Parcelable extra.
                    result.putExtra(EXTRA_GUEST, guestModel);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    Toast.makeText(GuestDetailsActivity.this, R.string.toast_guest_name_missing, Toast.LENGTH_SHORT).show();
                }
            }
        });

        AndroidHelper.setupFinishListener(this, R.id.button_cancel);
        // This must run after the fragment lookup, because setGuest works on the fragment's view.
        initFromIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initFromIntent() {
        // A missing extra means a new guest is being created.
        guestModel = getIntent().getParcelableExtra(EXTRA_GUEST);
        if (guestModel == null) {
            guestModel = new GuestModel();
        }
        guestDetailsFragment.setGuest(guestModel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guest_details_menu, menu);

        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete);
        // Delete is offered only for existing guests, and contact picking only for new ones.
        deleteMenuItem.setVisible(!guestModel.isNew());
        deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent result = new Intent();
                result.putExtra(EXTRA_GUEST, guestModel);
                setResult(RESULT_DELETE_ITEM, result);
                finish();
                return true;
            }
        });

        MenuItem pickContactMenuItem = menu.findItem(R.id.action_add);
        pickContactMenuItem.setVisible(guestModel.isNew());

        pickContactMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent pickContactIntent = new Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 is the code onActivityResult checks for the contact pick.
                startActivityForResult(pickContactIntent, 1);
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks and any other request codes.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            try {
                Uri contactUri = data.getData();

                // A null projection queries all columns of the picked contact.
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                if (cursor.moveToFirst()) {
                    Address address = guestModel.getGuest().getAddress();

                    // Each field falls back to an empty string if its column is absent, so a
                    // partial contact still fills what it can.
                    guestModel.getGuest().guestName = getStringFromCursor(cursor, "display_name");
                    address.zip = getStringFromCursor(cursor, "data9");
                    address.city = getStringFromCursor(cursor, "data7");
                    address.street = getStringFromCursor(cursor, "data4");

                    // Pushes the changed model values back into the input fields.
                    guestDetailsFragment.updateViews();
                }
            } catch (SecurityException ex) {
                Toast.makeText(this, R.string.toast_access_denied_contacts, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns an empty string whenever the column is missing or reading it fails.
     */
    private String getStringFromCursor(Cursor cursor, String key) {
        String s = "";
        try {
            s = cursor.getString(cursor.getColumnIndexOrThrow(key));
        } catch (Exception ignore) { }
        return s;
    }

}
