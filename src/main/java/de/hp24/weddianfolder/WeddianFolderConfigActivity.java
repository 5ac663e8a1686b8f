/*
 * Edits a wedding folder's couple name, date and place, kept in a Firebase database node, and
 * shows whether the plus package was bought, linking to the shop when it was not. When the base
 * activity supplies a folder id, the intent's id takes precedence; the folder is loaded once into
 * the shared weddianFolder object and the fields are filled from it. The current user's role is
 * then read to either wire up the save button (owner) or hide it. The date and place pickers write
 * straight into weddianFolder and refresh their own field. Saving adds the typed couple, pushes
 * six fields to the database, mirrors them into preferences and returns the folder id as the
 * activity result.
 */
package de.hp24.weddianfolder;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.iab.InventoryChangedListener;
import de.hp24.iab.InventoryHolder;
import de.hp24.iab.ShopActivity;
import de.hp24.iab.SimpleHzaInventory;
import de.hp24.iab.util.Purchase;
import de.hp24.signin.Role;
import de.hp24.signin.WeddianFolder;
import de.hp24.utils.Analytics;
import de.hp24.utils.FirebaseUtils;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.WeddianIntents;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeddianFolderConfigActivity extends BaseWeddianFolderActivity {

    private TextInputEditText bridalCouple;
    /**
     * Null until loadWeddianFolder runs; it doubles as the load-once flag and as the guard for
     * setting the result.
     */
    private DatabaseReference weddianFolderRef;
    /**
     * Starts as an empty folder so the pickers have an object to write into; the loaded snapshot
     * replaces it wholesale, but only if it is non-null.
     */
    private WeddianFolder weddianFolder = new WeddianFolder();
    private TextInputEditText weddingDate;
    private TextInputEditText weddingPlace;
    /**
     * Null when the inventory reports no plus package purchase.
     */
    private Purchase plusPaketPurchase;

    private TextView plusInfo;
    private View contentView;
    private View progressBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weddian_folder_config);
        setupToolbar("", "");

        progressBarView = findViewById(R.id.progressBar);
        contentView = findViewById(R.id.contentView);

        bridalCouple = (TextInputEditText) findViewById(R.id.bridalCouple);

        weddingDate = (TextInputEditText) findViewById(R.id.weddingDate);
        weddingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        weddingPlace = (TextInputEditText) findViewById(R.id.weddingPlace);
        plusInfo = (TextView) findViewById(R.id.plusInfo);
        weddingPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlacePicker();
            }
        });

        // The callback reads the purchase, sets the info text and then destroys the holder, so the
        // text reflects that one reading.
        SimpleHzaInventory.with(this, new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder inventoryHolder) {
                plusPaketPurchase = inventoryHolder.getPlusPaketPurchase();
                if (plusPaketPurchase == null) {
                    plusInfo.setText("Weddian Plus-Paket nicht gekauft");
                    plusInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(WeddianFolderConfigActivity.this, ShopActivity.class));
                        }
                    });
                } else {
                    plusInfo.setText("Weddian Plus-Paket gekauft");
                }
                inventoryHolder.destroy();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.with(this).sendWeddianFolderConfig();
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();

        // Opens the picker on the stored date when it parses, otherwise on today.
        Long parsedDate = FirebaseUtils.parseDate(weddianFolder.getWeddingDate());
        if (parsedDate != null) {
            c.setTimeInMillis(parsedDate);
        }

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as is DatePickerDialog's month argument, so it is passed
        // unchanged; for example, March is 2 in both.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        // create the datepickerdialog instance
        // affected Samsung devices get the dialog with a Holo theme
        Context context = this;
        if (isBrokenSamsungDevice()) {
            context = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                // called when the user sets a date
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear arrives zero-based and goes to toDate as is; updateDate then
                    // re-parses the stored string to show it.
                    weddianFolder.setWeddingDate(FirebaseUtils.toDate(year, monthOfYear, dayOfMonth));
                    updateDate();
                    Analytics.with(WeddianFolderConfigActivity.this).sendWeddianFolderConfigAction("date", weddianFolder.getWeddingDate());
                }
            }, year, month, day).show();
    }

    private boolean isBrokenSamsungDevice() {
        // True only for the matched manufacturer on API 21 and 22, both inclusive.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                isBetweenAndroidVersions(
                        Build.VERSION_CODES.LOLLIPOP,
                        Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min &&
                Build.VERSION.SDK_INT <= max;
    }

    private void saveWeddianFolder() {
        // The couple is taken from the text field only here, while the pickers have already put
        // the date and place into weddianFolder.
        weddianFolder.setBridalCouple(bridalCouple.getText().toString().trim());
        Map<String, Object> values = new HashMap<>();
        values.put("bridalCouple", weddianFolder.getBridalCouple());
        values.put("weddingPlaceId", weddianFolder.getWeddingPlaceId());
        values.put("weddingPlace", weddianFolder.getWeddingPlace());
        values.put("weddingLatitude", weddianFolder.getWeddingLatitude());
        values.put("weddingLongitude", weddianFolder.getWeddingLongitude());
        values.put("weddingDate", weddianFolder.getWeddingDate());
        // updateChildren writes only these six keys, leaving other children of the folder, such as
        // users, as they are.
        weddianFolderRef.updateChildren(values);
        // Preferences are filled from the local object without waiting for the database write.
        new WeddianFolderPreferencesSync(this).updatePreferences(weddianFolder);
        setResultWithWeddianFolderId();
        finish();
    }

    private void setResultWithWeddianFolderId() {
        // Before any folder is loaded no result is set, so the caller receives the default
        // cancelled result.
        if (weddianFolderRef != null) {
            Intent intent = new Intent();
            intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderRef.getKey());
            Log.i("HZP", "setResultWithWeddianFolderId: " + weddianFolderRef.getKey());
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // the result has to be set before the activity finishes
        setResultWithWeddianFolderId();
        super.onBackPressed();
    }

    @Override
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);
        // The intent's folder, if given, is loaded and also used for the role check below, so
        // editing rights follow the folder that is shown.
        String intentWeddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        if (intentWeddianFolderId != null) {
            // Overwrites the inherited id so the role lookup below uses the same folder that is
            // loaded.
            weddianFolderId = intentWeddianFolderId;
            loadWeddianFolder(intentWeddianFolderId);
        } else {
            loadWeddianFolder(weddianFolderId);
        }

        // Reads users/<uid> under the folder once; only a value equal to the OWNER name allows
        // editing, while a missing entry or any other role hides save and shows the owner info.
        FirebaseDatabase.getInstance()
                .getReference("/weddianFolder").child(weddianFolderId).child("users")
                .child(firebaseAuth.getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            String role = dataSnapshot.getValue(String.class);
                            if (Role.OWNER.name().equals(role)) {
                                allowEdit();
                            } else {
                                disableEdit();
                            }
                        } else {
                            disableEdit();
                        }
                    }
                });
    }

    private void disableEdit() {
        findViewById(R.id.buttonSave).setVisibility(View.GONE);
        findViewById(R.id.ownerInfo).setVisibility(View.VISIBLE);
    }

    private void allowEdit() {
        // Only attaches the click handler; the save button keeps its layout visibility.
        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWeddianFolder();
            }
        });
    }

    private void loadWeddianFolder(String weddianFolderId) {
        // Loaded once only: a later start (e.g. back from the place picker) must not overwrite the
        // picked place and the typed couple.
        if (weddianFolderRef != null) {
            return;
        }
        Log.i("HZP", "Weddian Folder Id: " + weddianFolderId);
        weddianFolderRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example/weddianFolder/" + weddianFolderId);
        weddianFolderRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing folder gives null, so the empty object is kept and the fields are
                // filled blank.
                WeddianFolder loadedWeddianFolder = dataSnapshot.getValue(WeddianFolder.class);
                if (loadedWeddianFolder != null) {
                    weddianFolder = loadedWeddianFolder;
                }
                updateFields();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure only a log line is written; the progress bar stays and the content
                // stays hidden.
                Log.i("HZP", "error:  " + databaseError.getMessage());
            }
        });
    }

    private void updateFields() {
        updateBridalCouple();
        updateDate();
        updatePlace();

        // The form becomes visible only here, after the first load completes.
        progressBarView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void updateBridalCouple() {
        bridalCouple.setText(weddianFolder.getBridalCouple());
    }

    private void updatePlace() {
        weddingPlace.setText(weddianFolder.getWeddingPlace());
    }

    private void updateDate() {
        // Stays empty when no date is stored or it does not parse, clearing the field.
        String weddingDateText = "";
        Long parsedDate = FirebaseUtils.parseDate(weddianFolder.getWeddingDate());
        if (parsedDate != null) {
            // Medium date format follows the device locale.
            weddingDateText = DateFormat.getMediumDateFormat(this).format(new Date(parsedDate));
        }
        weddingDate.setText(weddingDateText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PLACE_PICKER_REQUEST is the request code passed to the place picker in showPlacePicker; any other code
        // goes to the base class.
        if (requestCode == WeddianIntents.RequestCode.PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                // Stored as "name, address", the text shown in the place field.
                weddianFolder.setWeddingPlace(place.getName().toString() + ", " + place.getAddress().toString());
                LatLng latLng = place.getLatLng();
                weddianFolder.setWeddingLatitude(latLng.latitude);
                weddianFolder.setWeddingLongitude(latLng.longitude);
                // Name, coordinates and place id stay local until saved.
                weddianFolder.setWeddingPlaceId(place.getId());
                updatePlace();
                Analytics.with(this).sendWeddianFolderConfigAction("place", weddianFolder.getWeddingPlace());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPlacePicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(this), WeddianIntents.RequestCode.PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // If the picker intent cannot be built, only a stack trace is printed and the user
            // sees nothing.
            e.printStackTrace();
        }
    }

}
