/*
 * Fetches a Google OAuth access token for an account off the main thread and hands the result to a
 * callback on the main thread. doInBackground records any failure in a field. onPostExecute reads
 * that field to choose between the error callback and the success callback. As with any AsyncTask,
 * each instance serves one run.
 */
package de.hp24.signin;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.Scope;

import de.teldalia.hp24.R;

import java.io.IOException;

public class GoogleTokenAsyncTask extends AsyncTask<SignInData, Void, UserData> {

    private Context context;
    private OnTokenCallback tokenCallback;
    /**
     * Set by the background step and read after it; null means the fetch succeeded.
     */
    private Exception exception;

    public GoogleTokenAsyncTask(Context context, OnTokenCallback tokenCallback) {
        this.context = context;
        this.tokenCallback = tokenCallback;
    }

    @Override
    protected UserData doInBackground(SignInData... params) {
        String token = null;
        exception = null;

        SignInData signInData = params[0];
        try {
            // The scope string is the resource format filled with the profile scope, followed by
            // the email scope.
            String scope = String.format(context.getString(R.string.oauth2_format), new Scope("profile")) + " email";

            Account account = new Account(signInData.getEmail(),"com.google");
            token = GoogleAuthUtil.getToken(context, account, scope);

        } catch (IOException transientEx) {
            // Network or server error
            Log.e("HZP", "google_error_auth_with_google" + transientEx);
            exception = transientEx;

        } catch (UserRecoverableAuthException e) {
            Log.w("HZP", "google_error_recoverable_oauth_error" + e.toString());
            exception = e;

        } catch (GoogleAuthException authEx) {
            Log.e("HZP", "GoogleAuthException: " + authEx.getMessage(), authEx);
            exception = authEx;
        }

        // Returned even after a failure, with a null token; in that case the callback receives the
        // exception instead.
        return new UserData(signInData, token);
    }

    @Override
    protected void onPostExecute(UserData userData) {
        if (exception!=null) {
            tokenCallback.onTokenException(exception);
        } else {
            tokenCallback.onToken(userData);
        }
    }

    public interface OnTokenCallback {
        void onToken(UserData userData);
        void onTokenException(Exception e);
    }
}
