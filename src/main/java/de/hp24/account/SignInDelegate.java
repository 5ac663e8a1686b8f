/*
 * Wraps Google Sign-In for a screen. It builds a GoogleApiClient that asks for an id token and
 * email, connects the sign-in button to the caller's callback, and launches the sign-in intent
 * from a fragment. The host must forward onStart, onStop and onActivityResult. A successful result
 * is copied into SignInData, stored in preferences and handed to GoogleTokenAsyncTask, which
 * reports the token to the same callbacks object; a failed result goes to onSignInFailed.
 */
package de.hp24.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import de.teldalia.hp24.R;
import de.hp24.signin.GoogleTokenAsyncTask;
import de.hp24.signin.SignInData;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.WeddianIntents;

public class SignInDelegate implements GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private GoogleApiClient googleApiClient;
    private SignInCallbacks signInCallbacks;

    public SignInDelegate(Context context, SignInButton signInButton, final SignInCallbacks signInCallbacks) {
        this.context = context;
        this.signInCallbacks = signInCallbacks;

        // Requesting the id token with the web client id from resources makes the returned account
        // carry one, which handleSignInResult copies into SignInData.
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(context)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The button's scopes match the sign-in options. A click only notifies the callbacks,
        // which decide whether to call signInFromFragment.
        signInButton.setScopes(gso.getScopeArray());
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInCallbacks.onSignInButton();
            }
        });
    }

    public void onStart() {
        googleApiClient.connect();
    }

    public void onStop() {
        // Disconnects only a client that onStart actually connected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SIGN_IN must match the code used in signInFromFragment. Cancelled or null results are
        // dropped without calling any callback.
        if (requestCode == WeddianIntents.RequestCode.SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null) {
                    handleSignInResult(result);
                }
            }
        }
    }

    public void signInFromFragment(Fragment fragment) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Started from the fragment, so the result arrives in the fragment's onActivityResult,
        // which has to forward it to this delegate.
        fragment.startActivityForResult(signInIntent, WeddianIntents.RequestCode.SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("HZP", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            final SignInData signInData = new SignInData();
            // Unlike the refresh path in BaseWeddianFolderActivity, this path also copies the
            // family and given names.
            signInData.setPhotoUrl(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null);
            signInData.setFamilyName(acct.getFamilyName());
            signInData.setGivenName(acct.getGivenName());
            signInData.setEmail(acct.getEmail());
            signInData.setId(acct.getId());
            signInData.setName(acct.getDisplayName());
            signInData.setIdToken(acct.getIdToken());

            // Stored before the token task runs, so NewFirebaseAuthHelper.refreshGoogleToken can
            // rebuild the request from preferences later.
            PreferencesUtils.storeSignInData(context, signInData);

            GoogleTokenAsyncTask task = new GoogleTokenAsyncTask(context, signInCallbacks);
            task.execute(signInData);
        } else {
            signInCallbacks.onSignInFailed(result);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Inherits onToken and onTokenException, so one object receives the button event, the sign-in
     * failure and the token outcome.
     */
    public interface SignInCallbacks extends GoogleTokenAsyncTask.OnTokenCallback {

        void onSignInButton();

        void onSignInFailed(GoogleSignInResult result);
    }
}
