/*
 * Connects a LoaderManager to a SearchView's suggestion list. onCreateLoader builds a CursorLoader
 * over the search URI that ServiceProviderContracts derives from the loader arguments. Finished or
 * reset loads go into the view's suggestions adapter, which is created on first use. The loader
 * keeps ownership of each cursor; the adapter only swaps it in and out.
 */
package de.hp24.serviceprovider.list;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;

import de.hp24.serviceprovider.provider.ServiceProviderContracts;

public class SuggestListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context context;
    private SearchView searchView;

    public SuggestListLoaderCallbacks(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri queryUri = ServiceProviderContracts.createQueryUri(args);
        return new CursorLoader(context, queryUri, null, null, null, null);
    }

    /**
     * Uses swapCursor rather than changeCursor so the previous cursor is not closed here, since
     * the loader owns and closes it.
     */
    private void updateCursor(Cursor cursor) {
        CursorAdapter suggestionsAdapter = searchView.getSuggestionsAdapter();
        if (suggestionsAdapter == null) {
            suggestionsAdapter = new SuggestListAdapter(context, null);
            searchView.setSuggestionsAdapter(suggestionsAdapter);
        }
        suggestionsAdapter.swapCursor(cursor);
    }

    /**
     * Empties the suggestion list without creating an adapter when none exists yet, and leaves the
     * loader's cursor open for the loader to manage.
     */
    public void clearData() {
        CursorAdapter suggestionsAdapter = searchView.getSuggestionsAdapter();
        if (suggestionsAdapter != null) {
            suggestionsAdapter.swapCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        updateCursor(null);
    }
}
