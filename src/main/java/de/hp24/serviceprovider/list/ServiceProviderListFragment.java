/*
 * Shows the service provider list for a search or a category. The query bundle from the arguments,
 * plus the current location, goes to a CursorLoader through the content provider query URI. When
 * the cursor arrives it becomes the adapter, its extras set the toolbar title and subtitle, and
 * analytics and app index views are recorded. An empty result shows a dialog whose button finishes
 * the activity. Tapping a row opens the provider detail in SearchServiceProviderActivity.
 */
package de.hp24.serviceprovider.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.appindexing.Action;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.hp24.utils.Analytics;
import de.hp24.utils.ProgressBarToggler;
import de.hp24.utils.appindex.AppIndexCategory;
import de.hp24.utils.appindex.AppIndexHelper;
import de.hp24.utils.location.LocationBasedFragment;
import de.hp24.utils.location.LocationClickListener;

public class ServiceProviderListFragment extends LocationBasedFragment implements LoaderManager.LoaderCallbacks<Cursor>, LocationClickListener<String> {
  /**
   * Loader id; restarting with the same id replaces the previous load.
   */
  private static final int SP_LOADER = 1;

  private String categoryId;
  private RecyclerView recyclerView;
  private ProgressBarToggler progressBarToggler;
  private Bundle queryArgs;
  private ActionBar actionBar;
  private Action viewAction;
  private boolean fromAppIndex;
  private AppIndexHelper appIndexHelper;

  /**
   * Packs the query bundle and the from-app-index flag into the fragment arguments, which onCreate
   * reads back.
   */
  public static ServiceProviderListFragment newInstance(Bundle queryArgs, boolean appIndex) {
    Bundle args = new Bundle();
    args.putParcelable("QUERY_ARGS", queryArgs);
    args.putBoolean("appIndex", appIndex);
    ServiceProviderListFragment fragment = new ServiceProviderListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // queryArgs may be null; then an empty bundle searches by location only, without categoryId
    // no category view is recorded.
    this.queryArgs = getArguments().getParcelable("QUERY_ARGS");
    if (queryArgs != null) {
      this.categoryId = queryArgs.getString("categoryId");
    } else {
      this.queryArgs = new Bundle();
    }
    this.fromAppIndex = getArguments().getBoolean("appIndex", false);
    this.appIndexHelper = AppIndexHelper.with(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.recycler_view_with_loader, container, false);
  }

  @Override
  protected void loadData() {
    // The location is written into queryArgs before each restart, so every load uses the location
    // known at that moment.
    locationHelper.appendLocationToBundle(queryArgs);
    getLoaderManager().restartLoader(SP_LOADER, queryArgs, this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    progressBarToggler = new ProgressBarToggler(view.findViewById(R.id.progressBar), recyclerView);
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    Activity activity = getActivity();
    // Only an AppCompatActivity gets the toolbar as its action bar; otherwise actionBar stays null
    // and onLoadFinished skips setting the titles.
    if (activity instanceof AppCompatActivity) {
      ((AppCompatActivity) activity).setSupportActionBar(toolbar);
      actionBar = ((AppCompatActivity) activity).getSupportActionBar();
    }
    // Loading starts only here, after recyclerView and progressBarToggler exist, because
    // onLoadFinished uses both.
    loadData();
  }

  @Override
  public void onStop() {
    // Ends the app index view that onLoadFinished started.
    appIndexHelper.recordViewEnd(viewAction);
    super.onStop();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Uri queryUri = ServiceProviderContracts.createQueryUri(args);
    return new CursorLoader(getContext(), queryUri, null, null, null, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // A cursor with rows replaces the progress bar with the list. The title from the cursor extras
    // picks the analytics event: a list view when categoryId is set, and a search result
    // otherwise.
    if (data.getCount() > 0) {
      progressBarToggler.showOtherView();
      recyclerView.setAdapter(new ServiceProviderCursorAdapter(data, this));
      String title = null;
      String subtitle = null;
      Bundle extras = data.getExtras();
      if (extras != null) {
        title = extras.getString("searchTitle");
        subtitle = extras.getString("searchSubtitle");
      }
      if (title != null) {
        if (categoryId != null) {
          Analytics.with(getContext()).sendListView("serviceProviderList", title).directoryStart(title);
        } else {
          Analytics.with(getContext()).sendSearchResult("serviceProviderList", title).directoryStart(title);
        }
      }
      if (actionBar != null) {
        actionBar.setTitle(title);
        actionBar.setSubtitle(subtitle);
      }
      if (categoryId != null) {
        // Only category lists are recorded as app index views, and an app index call is reported
        // only when the screen was opened from the app index.
        viewAction = appIndexHelper.recordView(categoryId, title + " Dienstleister", AppIndexCategory.SERVICE_PROVIDER_CATEGORY);
        if (fromAppIndex) {
          Analytics.with(getContext()).sendAppIndexCall(title, AppIndexCategory.SERVICE_PROVIDER_CATEGORY);
        }
      }
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setTitle("Keine Daten");
      builder.setMessage("Für deine Suche sind keine Daten verfügbar.");
      builder.setPositiveButton("Zurück", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The button closes the whole activity, not just the dialog.
          getActivity().finish();
        }
      });
      builder.show();
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Detaches the adapter so the list stops reading the cursor that the loader is releasing.
    recyclerView.setAdapter(null);
  }

  @Override
  public void onLocationClick(String locationId) {
    // Opens the detail screen explicitly in SearchServiceProviderActivity, with this action and a
    // URI built from the provider id as its data.
    Intent intent = new Intent("de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER", ServiceProviderContracts.createUri(locationId), getContext(), SearchServiceProviderActivity.class);
    startActivity(intent);
  }
}
