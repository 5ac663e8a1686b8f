package de.hp24.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import de.hp24.serviceprovider.category.ServiceProviderCategoryListActivity;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.teldalia.hp24.R;

public class SearchServiceProviderActivityTest extends ProviderScreens {

    private static SearchServiceProviderActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup().get();
    }

    /** Waits for the provider list and returns its rows, laid out. */
    private static RecyclerView rows(final Activity activity) throws Exception {
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        layout(activity);
        return rows;
    }

    @Test
    public void searchFieldSuggestsFromThreeLettersAndSubmitsASearch() throws Exception {
        ServiceProviderCategoryListActivity hub = Robolectric.buildActivity(ServiceProviderCategoryListActivity.class).setup().get();
        menu(hub).performIdentifierAction(R.id.spHubSearch, 0);
        SearchServiceProviderActivity activity = open(shadowOf(hub).getNextStartedActivity());
        assertEquals(7, rows(activity).getAdapter().getItemCount());

        final SearchView searchView = (SearchView) menu(activity).findItem(R.id.spSearch).getActionView();
        searchView.setQuery("Sc", false);
        idle();
        assertNull(searchView.getSuggestionsAdapter());
        searchView.setQuery("Schloss", false);
        waitFor(() -> searchView.getSuggestionsAdapter() != null && searchView.getSuggestionsAdapter().getCursor() != null);
        CursorAdapter suggestions = searchView.getSuggestionsAdapter();
        assertEquals(1, suggestions.getCount());
        assertTrue(shows(suggestions.getView(0, null, searchView), "Schloss Rosenhain"));

        // A tap on the first suggestion of the drop-down.
        AutoCompleteTextView field = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchServiceProviderActivity.ACTION_VIEW_SERVICE_PROVIDER, details.getAction());
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/5300a1b2c3d4e5f6a7b8c904", details.getDataString());

        searchView.setQuery("Reportage", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        SearchServiceProviderActivity result = open(search);
        RecyclerView rows = rows(result);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Suche nach \u201eReportage\u201c", result.getSupportActionBar().getTitle());
        assertTrue(shows(rows, "Fotostudio Lichtblick"));
    }

    @Test
    public void dressLinksAndAppIndexLinksOpenListsOrDetails() throws Exception {
        // As the wedding dress screens ask for a dress's vendors.
        Intent byDress = new Intent(app, SearchServiceProviderActivity.class);
        byDress.setAction("viewByDressId");
        byDress.putExtra("dressId", "d-1001");
        RecyclerView rows = rows(open(byDress));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(shows(rows, "Brautatelier Weiß"));
        assertTrue(shows(rows, "Brautmoden Elbflorenz"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wedding-app.example/serviceProvider/5300a1b2c3d4e5f6a7b8c904"));
        assertEquals(SearchServiceProviderActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        final SearchServiceProviderActivity details = open(link);
        final RecyclerView detailRows = (RecyclerView) details.findViewById(R.id.recyclerView);
        waitFor(() -> detailRows.getAdapter() != null);
        assertTrue(shows(layout(details), "Barockes Schloss mit Orangerie"));

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wedding-app.example/serviceProviderCategory/brautmode"));
        assertEquals(SearchServiceProviderActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SearchServiceProviderActivity list = open(link);
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertEquals("Brautmode", list.getSupportActionBar().getTitle());

        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wedding-app.example/serviceProviderTips/1"))).isFinishing());
    }

    @Test
    public void emptyResultOffersOnlyTheWayBack() throws Exception {
        Intent search = new Intent(app, SearchServiceProviderActivity.class);
        search.setAction(Intent.ACTION_SEARCH);
        search.putExtra(SearchManager.QUERY, "Zauberer");
        SearchServiceProviderActivity activity = open(search);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Für deine Suche sind keine Daten verfügbar.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** The category list as the hub opens it, without a location: the snackbar offers the setup. */
    private SearchServiceProviderActivity photographersWithoutLocation() throws Exception {
        Intent intent = new Intent(app, SearchServiceProviderActivity.class);
        intent.setAction(SearchServiceProviderActivity.ACTION_VIEW_CATEGORY);
        intent.putExtra(SearchServiceProviderActivity.CATEGORY_SLUG, "fotograf");
        SearchServiceProviderActivity activity = open(intent);
        RecyclerView rows = rows(activity);
        assertEquals("3 Dienstleister", activity.getSupportActionBar().getSubtitle());
        click(activity, activity.getString(R.string.snackbar_location_action));
        return activity;
    }

    @Test
    public void locationSetupReloadsNearTheDeviceOrTheFolderPlace() throws Exception {
        final SearchServiceProviderActivity activity = photographersWithoutLocation();
        AlertDialog setup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The user grants the permission; the device knows where it is.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location berlin = new Location(LocationManager.NETWORK_PROVIDER);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(berlin);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> "3 Dienstleister in deiner N\u00e4he".equals(activity.getSupportActionBar().getSubtitle()));
        assertTrue(shows(layout(activity), "505 km"));

        // Without the permission, the folder's place is the other way.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final SearchServiceProviderActivity munich = photographersWithoutLocation();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowActivity.IntentForResult config = shadowOf(munich).getNextStartedActivityForResult();
        assertEquals(WeddianFolderConfigActivity.class.getName(), config.intent.getComponent().getClassName());
        // The folder's place, as the folder settings store it when saved.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("preferences_latitude", 48.14f).putFloat("preferences_longitude", 11.57f).commit();
        shadowOf(munich).receiveResult(config.intent, Activity.RESULT_OK, null);
        waitFor(() -> "3 Dienstleister in deiner N\u00e4he".equals(munich.getSupportActionBar().getSubtitle()));
        assertTrue(shows(layout(munich), "ganz nah"));
    }
}
