/*
 * Serves service-provider search results through the ContentResolver. query matches only the
 * serviceProviderSearch path. It turns the URI's query parameters into a request map for the web
 * service created in onCreate and wraps the response in a ServiceProviderListCursor. A failure or
 * an unmatched URI yields an ErrorCursor instead of an exception, and insert, update and delete
 * change nothing.
 */
package de.hp24.serviceprovider.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import de.hp24.utils.WeddingDateUtils;
import de.hp24.webservice.WeddianService;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ServiceProviderProvider extends ContentProvider {

    private static final int SERVICE_PROVIDER_SEARCH = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private WeddianService weddianService;

    static {
        // The code is SERVICE_PROVIDER_SEARCH, since query switches on that constant.
        uriMatcher.addURI(ServiceProviderContracts.AUTHORITY, "serviceProviderSearch", SERVICE_PROVIDER_SEARCH);
    }

    @Override
    public boolean onCreate() {
        weddianService = WeddianServiceGenerator.create(getContext());
        return true;
    }

    /**
     * An ExecutionException or an unmatched URI returns an ErrorCursor with null extras. An
     * InterruptedException puts its message under "exception" in the extras.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.i("HZP", "query: " + uri);
        Bundle extras = null;
        try {
            switch (uriMatcher.match(uri)) {
                case SERVICE_PROVIDER_SEARCH:
                    return new ServiceProviderListCursor(queryServiceProvider(uri));
            }
        } catch (ExecutionException clientException) {
            clientException.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            extras = new Bundle();
            extras.putString("exception", ex.getMessage());
        }
        return new ErrorCursor(extras);
    }

    /**
     * Each query parameter name keeps only its first value. The stored wedding date, when present,
     * is put last and so replaces any weddingDate from the URI. Every exception, including one
     * from the service call, is rethrown as ExecutionException. A null body reaches the cursor as
     * a zero-row result.
     */
    private ServiceProviderListResult queryServiceProvider(Uri query) throws ExecutionException, InterruptedException {
        try {
            Map<String, String> params = new HashMap<>();
            for (String paramName : query.getQueryParameterNames()) {
                params.put(paramName, query.getQueryParameter(paramName));
            }

            String weddingDate = WeddingDateUtils.getWeddingDateForRequest(getContext());
            if (weddingDate != null) {
                params.put("weddingDate", weddingDate);
            }

            return weddianService.searchServiceProvider(params).execute().body();
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
    }

    /**
     * Returns the same directory MIME type for every URI, whether or not it matches.
     */
    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.de.weddian.serviceprovider.search";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
