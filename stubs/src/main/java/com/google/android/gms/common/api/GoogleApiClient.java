// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services): a plain
// stand-in for this project, not the real library. Connecting always succeeds.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final List<Api<?>> apis;
    private boolean connected;

    private GoogleApiClient(List<Api<?>> apis) {
        this.apis = apis;
    }

    @Override
    public String toString() {
        return "GoogleApiClient" + apis;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** connect() completes at once, so the client is never between the two states. */
    public boolean isConnecting() {
        return false;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<Api<?>> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        /** Connecting never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            // The options are not kept, unlike the real builder, which passes them on to the API's
            // client.
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(apis));
        }
    }
}
