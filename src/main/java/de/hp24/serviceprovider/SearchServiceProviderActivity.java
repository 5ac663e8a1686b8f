package de.hp24.serviceprovider;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.account.WeddianFolderIdFragment;
import de.hp24.serviceprovider.details.ServiceProviderDetailsFragment;
import de.hp24.serviceprovider.list.SearchViewQueryListener;
import de.hp24.serviceprovider.list.ServiceProviderListFragment;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.hp24.serviceprovider.provider.ServiceProviderListCursor;
import de.hp24.utils.WeddianIntents;
import de.hp24.utils.appindex.AppIndexCategory;
import de.hp24.utils.appindex.AppIndexHelper;
import de.hp24.utils.appindex.AppIndexIdResult;
import de.hp24.utils.location.LocationHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Host of the provider screens. Picks the fragment from the intent:
 * ACTION_VIEW_SERVICE_PROVIDER with the provider's content URI shows the details;
 * ACTION_VIEW_CATEGORY with CATEGORY_SLUG, viewByDressId with dressId, ACTION_SEARCH with the
 * query, or no action at all show the provider list; app-index links (VIEW of
 * .../serviceProvider/{id} or .../serviceProviderCategory/{id}) show details or list as well.
 * The search field in the toolbar offers suggestions and starts a new search screen.
 */
public class SearchServiceProviderActivity extends BaseWeddianFolderActivity {

    public static final String ACTION_VIEW_SERVICE_PROVIDER = "de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER";
    public static final String ACTION_VIEW_CATEGORY = "de.teldalia.hp24.ACTION_VIEW_CATEGORY";
    public static final String CATEGORY_SLUG = "de.teldalia.hp24.CATEGORY_SLUG";
    public static final String ACTION_VIEW_BY_DRESS_ID = "viewByDressId";

    /**
     * Results the fragments wait for when they were started through the activity.
     */
    private static final List<Integer> FRAGMENT_REQUEST_CODES = Arrays.asList(WeddianIntents.RequestCode.REVIEW, WeddianIntents.RequestCode.INQUIRE_FROM_WEBVIEW, WeddianIntents.RequestCode.INQUIRE, WeddianIntents.RequestCode.WEDDIAN_CONFIG_FOR_PLACE, WeddianIntents.RequestCode.CREATE_CONTACT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_search_activity);
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent());
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.spSearchContainer, fragment).commit();
        }
    }

    private Fragment createFragment(Intent intent) {
        String action = intent.getAction();
        Bundle queryArgs = new Bundle();
        if (ACTION_VIEW_SERVICE_PROVIDER.equals(action)) {
            Uri data = intent.getData();
            return data != null ? ServiceProviderDetailsFragment.newInstance(data.getLastPathSegment(), null, false) : null;
        } else if (ACTION_VIEW_CATEGORY.equals(action)) {
            queryArgs.putString("categoryId", intent.getStringExtra(CATEGORY_SLUG));
        } else if (ACTION_VIEW_BY_DRESS_ID.equals(action)) {
            queryArgs.putString("dressId", intent.getStringExtra("dressId"));
        } else if (Intent.ACTION_SEARCH.equals(action)) {
            queryArgs.putString("query", intent.getStringExtra(SearchManager.QUERY));
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            AppIndexIdResult appIndexId = AppIndexHelper.extractIdFromIntent(intent, null);
            List<String> segments = intent.getData().getPathSegments();
            String type = segments.size() > 1 ? segments.get(segments.size() - 2) : null;
            if (AppIndexCategory.SERVICE_PROVIDER.getAnalyticsAction().equals(type)) {
                return ServiceProviderDetailsFragment.newInstance(appIndexId.getId(), null, true);
            } else if (AppIndexCategory.SERVICE_PROVIDER_CATEGORY.getAnalyticsAction().equals(type)) {
                queryArgs.putString("categoryId", appIndexId.getId());
                return ServiceProviderListFragment.newInstance(queryArgs, true);
            } else {
                return null;
            }
        }
        return ServiceProviderListFragment.newInstance(queryArgs, false);
    }

    @Override
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);
        // Called on every start, so the fragment can attach its listeners again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.spSearchContainer);
        if (fragment instanceof WeddianFolderIdFragment) {
            ((WeddianFolderIdFragment) fragment).startWithWeddianFolderId(weddianFolderId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sp_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.spSearch);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Dienstleister suchen");
        searchView.setOnQueryTextListener(new SearchViewQueryListener(searchView, new LocationHelper(this), this, new Bundle()) {
            @Override
            public boolean onQueryTextSubmit(String query) {
                super.onQueryTextSubmit(query);
                Intent intent = new Intent(SearchServiceProviderActivity.this, SearchServiceProviderActivity.class);
                intent.setAction(Intent.ACTION_SEARCH);
                intent.putExtra(SearchManager.QUERY, query);
                startActivity(intent);
                searchView.clearFocus();
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                Cursor cursor = searchView.getSuggestionsAdapter() != null ? searchView.getSuggestionsAdapter().getCursor() : null;
                if (cursor != null && cursor.moveToPosition(position)) {
                    startActivity(new Intent(ACTION_VIEW_SERVICE_PROVIDER, ServiceProviderContracts.createUri(cursor.getString(ServiceProviderListCursor.COLUMN_ID)),
                            SearchServiceProviderActivity.this, SearchServiceProviderActivity.class));
                }
                return true;
            }
        });
        return true;
    }

    /**
     * The location permission (request 100) is asked for on behalf of the list fragment, so its
     * answer is handed on to the fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LocationHelper.LOCATION_PERMISSION_REQUEST_CODE) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Results started by the fragments come back to them through the support library; these
     * request codes, when started through the activity, are handed on to them here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FRAGMENT_REQUEST_CODES.contains(requestCode)) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
