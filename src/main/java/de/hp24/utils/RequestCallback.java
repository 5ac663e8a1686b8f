/*
 * Adapts an OkHttp Callback so subclasses get results on the UI thread of the given Activity. The
 * response body is parsed with Gson into the type described by the TypeToken, and transport or
 * parse failures go to onFailure(IOException).
 */
package de.hp24.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class RequestCallback<T> implements Callback {

    /**
     * Carries the full generic type, such as a list of items, which a plain Class could not
     * express.
     */
    private TypeToken<T> typeToken;
    private Activity activity;

    public RequestCallback(Activity activity, TypeToken<T> typeToken) {
        this.activity = activity;
        this.typeToken = typeToken;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // OkHttp calls this on a background thread, so the subclass callback is posted to the UI
        // thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // Parsing runs on the network thread; a missing body throws from here and never reaches
        // the UI callbacks, while a parse error is delivered to onFailure.
        final T result;
        try {
            result = new Gson().fromJson(response.body().string(), this.typeToken.getType());
        } catch (JsonParseException e) {
            onFailure(call, new IOException(e));
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResponse(response, result);
            }
        });
    }

    /**
     * Error statuses are parsed and delivered here too; check the response's status when it
     * matters.
     */
    public abstract void onResponse(Response response, T data);

    public abstract void onFailure(IOException e);

}
