/*
 * Records item views with the App Indexing API of Google Play services and reads item ids back
 * from launching intents. Each helper made by with() owns one GoogleApiClient. recordView connects
 * it and starts a view action, and recordViewEnd ends that action and disconnects, so the two are
 * meant to be called in pairs on the same helper, passing the Action that recordView returned.
 * extractIdFromIntent is static and tells an id taken from a VIEW intent's data URI apart from one
 * passed as an extra.
 */
package de.hp24.utils.appindex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class AppIndexHelper {

    private GoogleApiClient apiClient;

    private AppIndexHelper(Context context) {
        // Only the App Index API is added, and the client is not connected here; connecting
        // happens in recordView.
        apiClient = new GoogleApiClient.Builder(context).addApi(AppIndex.APP_INDEX_API).build();
    }

    public static AppIndexHelper with(Context context) {
        return new AppIndexHelper(context);
    }

    public Action recordView(final String id, final String label, AppIndexCategory category) {
        apiClient.connect();
        // appendPath encodes the id as one path segment, e.g. id "42" with SERVICE_PROVIDER gives
        // the base URI followed by "serviceProvider/42".
        final Uri APP_URI = category.getUri().buildUpon().appendPath(id).build();

        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                label,
                APP_URI
        );

        // start returns at once; the outcome is only logged in the callback, and the action is
        // returned whether or not recording succeeds.
        PendingResult<Status> result = AppIndex.AppIndexApi.start(apiClient, viewAction);
        result.setResultCallback(new ResultCallback<Status>() {

            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Log.d("HZP", "App Indexing API: Recorded " + label + " view successfully. " + id);
                } else {
                    Log.e("HZP", "App Indexing API: There was an error recording the tile view."
                            + status.toString());
                }
            }

        });
        return viewAction;
    }

    public static AppIndexIdResult extractIdFromIntent(Intent intent, String targetIdKey) {
        final String action = intent.getAction();
        final String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // The id is everything after the last slash, e.g. ".../topic/17" gives "17"; a data
            // string ending in "/" gives an empty id, which hasId still counts as present.
            return new AppIndexIdResult(data.substring(data.lastIndexOf("/") + 1), true);
        } else {
            // Otherwise the id comes from the string extra under targetIdKey; a null key or a
            // missing extra yields null, so hasId is false.
            final String mainExtra = targetIdKey != null ? intent.getStringExtra(targetIdKey) : null;
            return new AppIndexIdResult(mainExtra, false);
        }
    }

    /**
     * A null action skips only the end call; the client is still disconnected if it is connected
     * or connecting.
     */
    public void recordViewEnd(Action viewAction) {
        if (viewAction != null) {
            PendingResult<Status> result = AppIndex.AppIndexApi.end(apiClient, viewAction);
            result.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (status.isSuccess()) {
                        Log.d("HZP", "App Indexing API: Recorded view end successfully.");
                    } else {
                        Log.e("HZP", "App Indexing API: There was an error recording the recipe view."
                                + status.toString());
                    }
                }
            });
        }
        // Disconnecting while still connecting also drops a connect that recordView started but
        // that has not completed yet.
        if (apiClient.isConnected() || apiClient.isConnecting()) {
            apiClient.disconnect();
        }
    }

}
