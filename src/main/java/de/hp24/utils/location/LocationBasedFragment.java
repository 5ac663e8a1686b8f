/*
 * Fragment base whose subclasses load location-dependent data in loadData. On start it asks
 * LocationHelper whether there is neither a saved location nor a permitted last known location. If
 * so, it shows an indefinite snackbar that leads to a dialog. From there the user either uses the
 * device location, which may pass through the runtime permission request and a single location
 * update, or picks a place in WeddianFolderConfigActivity. Every successful route ends in
 * onLocationSourceChanged or in a direct call to loadData.
 */
package de.hp24.utils.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import de.teldalia.hp24.R;
import de.hp24.utils.WeddianIntents;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;

/**
 * Lädt seine Daten basierend auf der Location. Fehlt eine Location, wird eine Snackbar angezeigt,
 * über die der Benutzer entweder die Standortermittlung nutzen oder sich einen Ort aus dem
 * Weddian Folder aussuchen kann.
 */
public abstract class LocationBasedFragment extends Fragment implements LocationStatusListener {

    /**
     * Created in onCreate, so it is null before that callback and usable by subclasses afterwards.
     */
    protected LocationHelper locationHelper;

    private CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationHelper = new LocationHelper(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each subclass layout must contain a CoordinatorLayout with id coordinatorLayout, since
        // onStart anchors the snackbar to it.
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so the snackbar appears again at each start until a saved
        // location or a usable fix exists.
        if (locationHelper.needsLocationSetup()) {
            // LENGTH_INDEFINITE keeps the snackbar on screen until the user acts on it rather than
            // letting it time out.
            final Snackbar snackBar = Snackbar.make(coordinatorLayout, R.string.snackbar_location_title, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.snackbar_location_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLocationSetup();
                        }
                    });
            snackBar.show();
        }
    }

    private void showLocationSetup() {
        // The positive answer tries the device location; the negative one opens the place picker
        // instead.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.query_location_title);
        builder.setMessage(R.string.query_location);
        builder.setPositiveButton(R.string.query_location_nearby, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                useLocationProvider();
            }
        });
        builder.setNegativeButton(R.string.query_location_near_city, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                askForPlace();
            }
        });
        builder.show();
    }

    /**
     * Reached only when permission is held but location is switched off in the device settings; OK
     * just closes the dialog, while the other button offers the place picker.
     */
    private void showMissingLocation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.missing_location_title);
        builder.setMessage(R.string.missing_location);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton(R.string.missing_location_weddian_folder, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                askForPlace();
            }
        });
        builder.show();
    }

    private void useLocationProvider() {
        // Checks run in a fixed order: permission first, then whether location is enabled, then a
        // cached fix. Only when no fix exists does it wait for one update, which reports back
        // through onLocationSourceChanged.
        if (locationHelper.hasLocationPermission()) {
            if (locationHelper.isLocationEnabled()) {
                if (locationHelper.hasLastKnownLocation() ) {
                    loadData();
                } else {
                    locationHelper.requestSingleUpdate(this);
                }
            } else {
                showMissingLocation();
            }
        } else {
            // Erlaubnis für Standortermittlung vom Benutzer einholen; die Activity reicht die
            // Antwort (Request 100) an onRequestPermissionsResult weiter
            locationHelper.askForLocationPermission(getActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant reinitialises the helper (its LocationManager) and goes on with the location.
        if (requestCode == LocationHelper.LOCATION_PERMISSION_REQUEST_CODE && locationHelper.hasLocationPermission()) {
            locationHelper.reinitAfterPermissionChange();
            useLocationProvider();
        }
    }

    private void askForPlace() {
        // Request code WEDDIAN_CONFIG_FOR_PLACE must match the check in onActivityResult.
        startActivityForResult(new Intent(getActivity(), WeddianFolderConfigActivity.class), WeddianIntents.RequestCode.WEDDIAN_CONFIG_FOR_PLACE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass; a cancelled or failed place picker loads
        // nothing.
        if (requestCode == WeddianIntents.RequestCode.WEDDIAN_CONFIG_FOR_PLACE) {
            if (resultCode == Activity.RESULT_OK) {
                onLocationSourceChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLocationSourceChanged() {
        // Also the target of the single update callback from LocationHelper; reinitialising first
        // picks up a permission granted in the meantime before loadData runs.
        locationHelper.reinitAfterPermissionChange();
        loadData();
    }

    /**
     * Called only once a location source is available; it is not called from onStart, so
     * subclasses decide for themselves when to load the first time.
     */
    protected abstract void loadData();

}
