/*
 * Follows the fair screens from the home tile's options menu. FairListActivity lists fairs ordered
 * by the location it has, and FairActivity shows one fair and turns each day row into a calendar
 * insert intent. The location comes from the folder place set with folderPlace or from a granted
 * device location. Without a location the list shows fairs by date and offers a snackbar whose
 * dialog leads to either source. Helpers such as folderPlace, grantLocation, press, click, layout
 * and shows are inherited.
 */
package de.hp24.fairs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.GregorianCalendar;

import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.teldalia.hp24.R;

public class FairListActivityTest extends ProviderScreens {

    /** The first row of the fair list, once the list has loaded. */
    private static View first(final FairListActivity activity) throws Exception {
        // RecyclerView creates child views only when laid out, so this waits for the adapter and
        // then lays the activity out; an empty list yields a null row.
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        layout(activity);
        return rows.getChildAt(0);
    }

    private static long march(int day, int hour) {
        // GregorianCalendar months are zero-based, so 2 means March, and the time is taken in the
        // default time zone.
        return new GregorianCalendar(2027, 2, day, hour, 0).getTimeInMillis();
    }

    @Test
    public void homeMenuListsFairsNearTheFolderPlaceAndTheirDaysGoToTheCalendar() throws Exception {
        PreferencesUtils.savePrivacyTerms(app);
        folderPlace(48.14f, 11.57f);
        TileActivity home = Robolectric.buildActivity(TileActivity.class).setup().get();
        assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_wedding_faires, 0));
        // The list is built from the intent the home activity started, just as the menu tap would
        // launch it.
        FairListActivity list = Robolectric.buildActivity(FairListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View first = first(list);
        // The first row shows the fair's name, its place, the distance and the start of its date
        // range.
        for (String text : new String[]{"Hochzeitsmesse Isarliebe", "München, Veranstaltungszentrum Nord", "6 km", "13.03.2027 und "}) {
            assertTrue(text, shows(first, text));
        }

        first.performClick();
        FairActivity fair = Robolectric.buildActivity(FairActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View root = layout(fair);
        for (String text : new String[]{"Veranstaltungszentrum Nord", "Lilienthalallee 40", "80939 München"}) {
            assertTrue(text, shows(root, text));
        }
        click(fair, "Programm");
        // The program link opens in a browser with a utm_source parameter appended.
        assertTrue(shadowOf(fair).getNextStartedActivity().getDataString().startsWith("http://www.isarliebe.example?utm_source="));

        // The first day has no end: two hours are entered; the second has its hours.
        ViewGroup days = (ViewGroup) fair.findViewById(R.id.fair_events);
        assertTrue(shows(days.getChildAt(0), "13.03.2027 von 10"));
        days.getChildAt(0).performClick();
        Intent entry = shadowOf(fair).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, entry.getData());
        assertEquals("Hochzeitsmesse Isarliebe", entry.getStringExtra(CalendarContract.Events.TITLE));
        // The first day has no end time, so the end is its start plus two hours: 10 becomes 12.
        assertEquals(march(13, 10), entry.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(march(13, 12), entry.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        days.getChildAt(1).performClick();
        entry = shadowOf(fair).getNextStartedActivity();
        // The second day uses its own hours, from 10 to 17.
        assertEquals(march(14, 10), entry.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(march(14, 17), entry.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    /**
     * Shared start for both snackbar paths; it returns the list with the snackbar's dialog open.
     */
    private static FairListActivity fairsWithoutLocation() throws Exception {
        FairListActivity list = Robolectric.buildActivity(FairListActivity.class).setup().get();
        // Without a location the fairs come by date, without distances.
        View first = first(list);
        assertTrue(shows(first, "Hochzeitsmesse Spreeglück"));
        assertFalse(shows(first, " km"));
        click(list, list.getString(R.string.snackbar_location_action));
        return list;
    }

    @Test
    public void withoutALocationTheSnackbarOffersTheDeviceOrTheFolderPlace() throws Exception {
        final FairListActivity near = fairsWithoutLocation();
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button requests location permission with request code 100.
        assertEquals(100, shadowOf(near).getLastRequestedPermission().requestCode);
        grantLocation(near, 53.55, 10.0);
        // After the grant the list reloads, and the fair nearest that position comes first.
        waitFor(() -> shows(first(near), "Hochzeitstage an der Alster"));

        // With the permission denied, the second list is sent down the negative path to the folder
        // settings.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final FairListActivity city = fairsWithoutLocation();
        press(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult config = shadowOf(city).getNextStartedActivityForResult();
        assertEquals(WeddianFolderConfigActivity.class.getName(), config.intent.getComponent().getClassName());
        folderPlace(48.14f, 11.57f);
        // Delivering RESULT_OK after folderPlace has stored a place makes the list reload around
        // that place.
        shadowOf(city).receiveResult(config.intent, Activity.RESULT_OK, null);
        waitFor(() -> shows(first(city), "Isarliebe"));
    }
}
