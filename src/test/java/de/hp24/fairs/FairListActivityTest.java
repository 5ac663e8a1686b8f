package de.hp24.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.teldalia.hp24.R;

public class FairListActivityTest extends ProviderScreens {

    /** The folder's place, as the folder settings store it. */
    private void folderPlace(float lat, float lng) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("preferences_latitude", lat).putFloat("preferences_longitude", lng).commit();
    }

    private static RecyclerView fairs(FairListActivity activity) throws Exception {
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        layout(activity);
        return rows;
    }

    private static long at(int month, int day, int hour) {
        return new GregorianCalendar(2027, month, day, hour, 0, 0).getTimeInMillis();
    }

    @Test
    public void homeMenuListsFairsNearTheFolderPlaceAndTheirDaysGoToTheCalendar() throws Exception {
        PreferencesUtils.savePrivacyTerms(app);
        folderPlace(48.14f, 11.57f);
        TileActivity home = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_wedding_faires, 0));
        FairListActivity list = Robolectric.buildActivity(FairListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = fairs(list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(shows(rows.getChildAt(0), "Hochzeitsmesse Isarliebe"));
        assertTrue(shows(rows.getChildAt(0), "München, Veranstaltungszentrum Nord"));
        assertTrue(shows(rows.getChildAt(0), "6 km"));
        assertTrue(shows(rows.getChildAt(0), "13.03.2027 und "));
        assertTrue(shows(rows.getChildAt(2), "Hochzeitstage an der Alster"));

        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        FairActivity fair = Robolectric.buildActivity(FairActivity.class, intent).setup().get();
        View root = layout(fair);
        for (String text : new String[]{"Hochzeitsmesse Isarliebe", "Veranstaltungszentrum Nord", "Lilienthalallee 40", "80939 München", "Programm"}) {
            assertTrue(text, shows(root, text));
        }
        click(fair, "Programm");
        assertTrue(shadowOf(fair).getNextStartedActivity().getDataString().startsWith("http://www.isarliebe.example?utm_source="));

        // The first day has no end: two hours are entered; the second has its hours.
        ViewGroup days = (ViewGroup) fair.findViewById(R.id.fair_events);
        assertTrue(shows(days.getChildAt(0), "13.03.2027 von 10"));
        days.getChildAt(0).performClick();
        Intent entry = shadowOf(fair).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, entry.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, entry.getData());
        assertEquals("Hochzeitsmesse Isarliebe", entry.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(at(Calendar.MARCH, 13, 10), entry.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(at(Calendar.MARCH, 13, 12), entry.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        days.getChildAt(1).performClick();
        entry = shadowOf(fair).getNextStartedActivity();
        assertEquals(at(Calendar.MARCH, 14, 10), entry.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(at(Calendar.MARCH, 14, 17), entry.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    private FairListActivity fairsWithoutLocation() throws Exception {
        FairListActivity list = Robolectric.buildActivity(FairListActivity.class).setup().get();
        RecyclerView rows = fairs(list);
        // Without a location the fairs come by date, without distances.
        assertTrue(shows(rows.getChildAt(0), "Hochzeitsmesse Spreeglück"));
        assertFalse(shows(rows, " km"));
        click(list, list.getString(R.string.snackbar_location_action));
        return list;
    }

    @Test
    public void withoutALocationTheSnackbarOffersTheDeviceOrTheFolderPlace() throws Exception {
        final FairListActivity near = fairsWithoutLocation();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(100, shadowOf(near).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location hamburg = new Location(LocationManager.NETWORK_PROVIDER);
        hamburg.setLatitude(53.55);
        hamburg.setLongitude(10.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(hamburg);
        near.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shows(layout(near), "Hochzeitstage an der Alster") && shows(((RecyclerView) near.findViewById(R.id.recycler_view)).getChildAt(0), "Alster"));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final FairListActivity city = fairsWithoutLocation();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult config = shadowOf(city).getNextStartedActivityForResult();
        assertEquals(WeddianFolderConfigActivity.class.getName(), config.intent.getComponent().getClassName());
        assertEquals(110, config.requestCode);
        folderPlace(48.14f, 11.57f);
        shadowOf(city).receiveResult(config.intent, Activity.RESULT_OK, null);
        waitFor(() -> shows(((RecyclerView) layout(city).findViewById(R.id.recycler_view)).getChildAt(0), "Isarliebe"));
    }
}
