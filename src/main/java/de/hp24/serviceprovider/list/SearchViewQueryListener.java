/*
 * Drives provider suggestions from a search view. Once the typed text is longer than two
 * characters, each change restarts one suggestion loader with the text and the current location;
 * shorter text clears the suggestions. Submitted queries and longer typed text are also reported
 * to analytics.
 */
package de.hp24.serviceprovider.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SearchView;

import de.hp24.utils.Analytics;
import de.hp24.utils.location.LocationHelper;

public class SearchViewQueryListener implements SearchView.OnQueryTextListener {
  private static final int SP_SUGGEST_LOADER = 100;

  private SearchView searchView;
  private LocationHelper locationHelper;
  private Activity activity;
  private Bundle queryArgs;
  private SuggestListLoaderCallbacks suggestListLoaderCallbacks;

  public SearchViewQueryListener(SearchView searchView, LocationHelper locationHelper, Activity activity, Bundle queryArgs) {
    this.searchView = searchView;
    this.locationHelper = locationHelper;
    this.activity = activity;
    // Copied so that the query and location entries added later leave the caller's bundle
    // unchanged.
    this.queryArgs = new Bundle(queryArgs);
  }

  @Override
  public boolean onQueryTextSubmit(final String query) {
    Analytics.with(activity).sendQuery(query);
    // Returning false leaves the submit to the SearchView's default handling.
    return false;
  }

  @Override
  public boolean onQueryTextChange(final String newText) {
    // For example, "ab" clears the suggestions, "abc" loads them, and "abcd" loads them and is
    // also reported to analytics.
    if (newText.length() > 2) {
      if (suggestListLoaderCallbacks == null) {
        suggestListLoaderCallbacks = new SuggestListLoaderCallbacks(activity, searchView);
      }
      queryArgs.putString("query", newText);
      locationHelper.appendLocationToBundle(queryArgs);
      // Restarting with the same id drops any earlier load, so only the results for the newest
      // text arrive.
      activity.getLoaderManager().restartLoader(SP_SUGGEST_LOADER, queryArgs, suggestListLoaderCallbacks);
      if (newText.length() > 3) {
        Analytics.with(activity).sendSuggestQuery(newText);
      }
    } else if (suggestListLoaderCallbacks != null) {
      suggestListLoaderCallbacks.clearData();
    }
    return true;
  }

}
