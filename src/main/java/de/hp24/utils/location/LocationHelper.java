/*
 * Wraps the platform LocationManager together with the coarse location permission and supplies
 * coordinates for requests. The manager and its network provider are looked up only while
 * permission is held, either at construction or via reinitAfterPermissionChange, so a helper made
 * before a grant must be reinitialised. Coordinates come first from a location saved through
 * PreferencesUtils and only then from the provider's last known fix, which the helper caches. They
 * are written as strings with three decimals under "latitude" and "longitude" into a map or
 * bundle.
 */
package de.hp24.utils.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import de.hp24.utils.PreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocationHelper {

    /**
     * Request code passed to the permission dialog; callers compare the code they get in
     * onRequestPermissionsResult against it.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 100;

    /**
     * Locale.US forces a dot as the decimal separator on every device; "#0.000" keeps three
     * places, e.g. 52.52437 becomes "52.524" and -0.5 becomes "-0.500".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.000", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Name of the network provider, null until permission is held and the device offers that
     * provider; getLastKnownLocation and hasValidProvider treat null as no location.
     */
    private String defaultProvider;

    private LocationManager locationManager;
    /**
     * Last fix seen, kept so that a later call still returns it when the provider has none at that
     * moment.
     */
    private Location lastKnownLocation;

    private Context context;

    public LocationHelper(Context context) {
        this.context = context;
        initLocationManager();
    }

    private void initLocationManager() {
        // Without permission both fields stay unset, so getLastKnownLocation returns null and
        // hasValidProvider returns false.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            final LocationProvider provider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
            if (provider != null) {
                defaultProvider = provider.getName();
            }
        }
    }

    public Location getLastKnownLocation() {
        if (defaultProvider != null) {
            try {
                Location newKnownLocation = locationManager.getLastKnownLocation(defaultProvider);
                // A null fix from the provider keeps the cached one, so the result is null only if
                // no fix was ever seen here or delivered by requestSingleUpdate.
                if (newKnownLocation != null) {
                    lastKnownLocation = newKnownLocation;
                }
                return lastKnownLocation;
            } catch (SecurityException se) {
                // A SecurityException is logged and yields null, not the cached fix.
                Log.i("HZP", "SecurityException: " + se.getMessage());
            }
        } else {
            Log.i("HZP", "Kein DefaultProvider für Location");
        }
        return null;
    }

    public boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean needsLocationSetup() {
        // Setup is needed only without a saved location, and then only when permission is missing
        // or no fix exists; a saved location alone is enough, even without permission.
        return (!hasLocationPermission() || !hasLastKnownLocation()) && !hasSavedLocation();
    }

    public boolean hasLastKnownLocation() {
        // Goes through getLastKnownLocation, so the check also refreshes the cached fix.
        return getLastKnownLocation() != null;
    }

    public void askForLocationPermission(Activity activity) {
        // The user's answer arrives later in the activity's onRequestPermissionsResult with this
        // request code, not as a return value.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }

    public void requestSingleUpdate(final LocationStatusListener locationListener) {
        // With a null looper the callback runs on the calling thread's looper; the fix is cached
        // before the listener is told, so loadData run from there already sees it.
        locationManager.requestSingleUpdate(defaultProvider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastKnownLocation = location;
                locationListener.onLocationSourceChanged();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, null);
    }

    public boolean hasValidProvider() {
        // True only when a provider name and a manager exist and that provider is switched on
        // right now.
        return defaultProvider != null && locationManager != null && locationManager.isProviderEnabled(defaultProvider);
    }

    public Map<String, String> createParams() {
        Map<String, String> params = new HashMap<>();
        // A non-null saved location takes precedence over the device fix; with neither, the map
        // stays empty and only a log line is written.
        SimpleLocation location = PreferencesUtils.getUserLocation(context);
        if (location != null) {
            params.put("latitude", decimalFormat.format(location.getLat()));
            params.put("longitude", decimalFormat.format(location.getLon()));
        } else {
            Location lastLocation = getLastKnownLocation();
            if (lastLocation != null) {
                params.put("latitude", decimalFormat.format(lastLocation.getLatitude()));
                params.put("longitude", decimalFormat.format(lastLocation.getLongitude()));
            } else {
                Log.i("HZP", "Last Known Location is null");
            }
        }
        return params;
    }

    private boolean hasSavedLocation() {
        return PreferencesUtils.getUserLocation(context) != null;
    }

    /**
     * Same order as createParams but writes into the caller's bundle, overwriting existing
     * latitude and longitude entries and leaving them untouched when no location exists.
     */
    public void appendLocationToBundle(Bundle bundle) {
        SimpleLocation location = PreferencesUtils.getUserLocation(context);
        if (location != null) {
            bundle.putString("latitude", decimalFormat.format(location.getLat()));
            bundle.putString("longitude", decimalFormat.format(location.getLon()));
        } else {
            Location lastLocation = getLastKnownLocation();
            if (lastLocation != null) {
                bundle.putString("latitude", decimalFormat.format(lastLocation.getLatitude()));
                bundle.putString("longitude", decimalFormat.format(lastLocation.getLongitude()));
            } else {
                Log.i("HZP", "Last Known Location is null");
            }
        }
    }

    /**
     * Same order as createParams but writes into the caller's map, overwriting existing latitude
     * and longitude keys and leaving them untouched when no location exists.
     */
    public void appendLocationToQueryMap(Map<String, String> params) {
        SimpleLocation location = PreferencesUtils.getUserLocation(context);
        if (location != null) {
            params.put("latitude", decimalFormat.format(location.getLat()));
            params.put("longitude", decimalFormat.format(location.getLon()));
        } else {
            Location lastLocation = getLastKnownLocation();
            if (lastLocation != null) {
                params.put("latitude", decimalFormat.format(lastLocation.getLatitude()));
                params.put("longitude", decimalFormat.format(lastLocation.getLongitude()));
            } else {
                Log.i("HZP", "Last Known Location is null");
            }
        }
    }

    public void reinitAfterPermissionChange() {
        // Repeats the permission-gated lookup; the cached fix is kept.
        initLocationManager();
    }

    public boolean isLocationEnabled() {
        // From KitKat on, the LOCATION_MODE setting decides, and a missing setting counts as off;
        // on older versions, location counts as enabled when the list of allowed providers is not
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
