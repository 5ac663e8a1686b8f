/*
 * Checks what SearchServiceProviderActivity shows for each kind of starting intent: a free-text
 * search, a category slug, a dress id, or a VIEW link to one provider or a category. Each case
 * builds the activity with open, waits in rows until the list adapter exists, and lays the screen
 * out so row contents can be matched by text. Row counts, titles and subtitles then describe which
 * data set was loaded. Navigation is checked through the next intent recorded by the Robolectric
 * shadow, without running the target screen. The last tests cover the dialog for an empty result
 * and the location setup offered by the snackbar.
 */
package de.hp24.serviceprovider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import de.hp24.serviceprovider.category.ServiceProviderCategoryListActivity;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.teldalia.hp24.R;

public class SearchServiceProviderActivityTest extends ProviderScreens {

    /**
     * setup runs create, start and resume, so the activity has already handled its intent when it
     * is returned.
     */
    private static SearchServiceProviderActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup().get();
    }

    /** Waits for the provider list and returns its rows, laid out. */
    private static RecyclerView rows(Activity activity) throws Exception {
        // The list screen uses R.id.recycler_view, and its adapter is set only after the data has
        // loaded, so the wait must come before layout.
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        layout(activity);
        return rows;
    }

    @Test
    public void searchFieldSuggestsFromThreeLettersAndSubmitsASearch() throws Exception {
        ServiceProviderCategoryListActivity hub = Robolectric.buildActivity(ServiceProviderCategoryListActivity.class).setup().get();
        // The hub's search action starts this screen without a query, which shows the full list of
        // 7 providers.
        menu(hub).performIdentifierAction(R.id.spHubSearch, 0);
        SearchServiceProviderActivity activity = open(shadowOf(hub).getNextStartedActivity());
        assertEquals(7, rows(activity).getAdapter().getItemCount());

        final SearchView search = (SearchView) menu(activity).findItem(R.id.spSearch).getActionView();
        // "Sc" has only two letters, below the three needed, so no suggestions adapter is created.
        search.setQuery("Sc", false);
        idle();
        assertNull(search.getSuggestionsAdapter());
        search.setQuery("Schloss", false);
        // Suggestions load asynchronously; both the adapter and its cursor must exist before the
        // count can be read.
        waitFor(() -> search.getSuggestionsAdapter() != null && search.getSuggestionsAdapter().getCursor() != null);
        assertEquals(1, search.getSuggestionsAdapter().getCount());
        assertTrue(shows(search.getSuggestionsAdapter().getView(0, null, search), "Schloss Rosenhain"));
        // A tap on the suggestion in the drop-down.
        ((AutoCompleteTextView) search.findViewById(android.support.v7.appcompat.R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchServiceProviderActivity.ACTION_VIEW_SERVICE_PROVIDER, details.getAction());
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/5300a1b2c3d4e5f6a7b8c904", details.getDataString());

        // Submitting starts a new search screen, whose title quotes the query.
        search.setQuery("Reportage", true);
        SearchServiceProviderActivity result = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, rows(result).getAdapter().getItemCount());
        assertEquals("Suche nach \u201eReportage\u201c", result.getSupportActionBar().getTitle());
    }

    @Test
    public void dressLinksAndAppIndexLinksOpenListsOrDetails() throws Exception {
        // As the wedding dress screens ask for a dress's vendors.
        Intent byDress = new Intent(app, SearchServiceProviderActivity.class).setAction("viewByDressId").putExtra("dressId", "d-1001");
        // The viewByDressId action with a dressId extra lists the vendors of that dress, 2 here.
        RecyclerView rows = rows(open(byDress));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(shows(rows, "Brautmoden Elbflorenz"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wedding-app.example/serviceProvider/5300a1b2c3d4e5f6a7b8c904"));
        // resolveActivity shows that the manifest routes such http links to this activity.
        assertEquals(SearchServiceProviderActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        final SearchServiceProviderActivity details = open(link);
        // The details load asynchronously, so the test waits until the description is visible.
        waitFor(() -> shows(layout(details), "Barockes Schloss mit Orangerie"));

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wedding-app.example/serviceProviderCategory/brautmode"));
        assertEquals(SearchServiceProviderActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SearchServiceProviderActivity list = open(link);
        assertEquals(2, rows(list).getAdapter().getItemCount());
        // A category link sets the title to the category's label, not to its slug.
        assertEquals("Brautmode", list.getSupportActionBar().getTitle());

        // A link path the screen does not handle makes it finish at once instead of showing an
        // empty screen.
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wedding-app.example/serviceProviderTips/1"))).isFinishing());
    }

    @Test
    public void emptyResultOffersOnlyTheWayBack() throws Exception {
        SearchServiceProviderActivity activity = open(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Zauberer"));
        // The query matches nothing, so a dialog is shown in place of an empty list.
        waitFor(() -> dialog() != null);
        assertEquals("Für deine Suche sind keine Daten verfügbar.", shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** The photographers as the hub opens them, without a location: the snackbar offers the setup. */
    private SearchServiceProviderActivity photographersWithoutLocation() throws Exception {
        SearchServiceProviderActivity activity = open(new Intent(SearchServiceProviderActivity.ACTION_VIEW_CATEGORY)
                .putExtra(SearchServiceProviderActivity.CATEGORY_SLUG, "fotograf"));
        rows(activity);
        // Without a location the subtitle has only the count, without the "in deiner Nähe" suffix.
        assertEquals("3 Dienstleister", activity.getSupportActionBar().getSubtitle());
        click(activity, activity.getString(R.string.snackbar_location_action));
        return activity;
    }

    @Test
    public void locationSetupReloadsNearTheDeviceOrTheFolderPlace() throws Exception {
        final SearchServiceProviderActivity berlin = photographersWithoutLocation();
        // The positive choice requests location with request code 100, which grantLocation then
        // answers.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(100, shadowOf(berlin).getLastRequestedPermission().requestCode);
        // Once the permission is granted, the list reloads with distances from these device
        // coordinates and the subtitle gains the suffix.
        grantLocation(berlin, 52.52, 13.40);
        waitFor(() -> "3 Dienstleister in deiner N\u00e4he".equals(berlin.getSupportActionBar().getSubtitle()));
        assertTrue(shows(layout(berlin), "505 km"));

        // Denying the permission keeps the second run from reusing the grant left by the first.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final SearchServiceProviderActivity munich = photographersWithoutLocation();
        // The negative choice opens the folder settings for a result instead of requesting a
        // permission.
        press(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult config = shadowOf(munich).getNextStartedActivityForResult();
        assertEquals(WeddianFolderConfigActivity.class.getName(), config.intent.getComponent().getClassName());
        // The place must be stored before the result is delivered, because the screen reads it
        // from the preferences on RESULT_OK.
        folderPlace(48.14f, 11.57f);
        shadowOf(munich).receiveResult(config.intent, Activity.RESULT_OK, null);
        waitFor(() -> "3 Dienstleister in deiner N\u00e4he".equals(munich.getSupportActionBar().getSubtitle()));
        // Near the folder place, a provider is labelled "ganz nah" instead of with a distance in
        // km.
        assertTrue(shows(layout(munich), "ganz nah"));
    }
}
