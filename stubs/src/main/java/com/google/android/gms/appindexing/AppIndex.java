// Stand-in for com.google.android.gms.appindexing.AppIndex (App Indexing): a plain stand-in for
// this project, not the real library. Recording a view always succeeds and is only logged.
package com.google.android.gms.appindexing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Recording a view only logs the action, and each result posts success to the main thread, while
 * the real App Indexing API reports the view through Google Play services.
 */
public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> APP_INDEX_API = new Api<>("AppIndex.APP_INDEX_API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient apiClient, Action action) {
            Log.d("AppIndex", "start " + action);
            return new SuccessResult();
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient apiClient, Action action) {
            Log.d("AppIndex", "end " + action);
            return new SuccessResult();
        }
    };

    private AppIndex() {
    }

    private static final class SuccessResult extends PendingResult<Status> {
        @Override
        public void setResultCallback(final ResultCallback<? super Status> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(Status.RESULT_SUCCESS);
                }
            });
        }
    }
}
