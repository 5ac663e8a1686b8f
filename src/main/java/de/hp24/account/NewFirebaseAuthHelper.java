/*
 * Signs a user into Firebase with a Google token and, when that fails, fetches a fresh token and
 * tries again, reporting outcomes through FirebaseAuthHelperListener. authenticateWithToken and
 * refreshGoogleToken call each other: a failed sign-in starts a refresh, and a fetched token is
 * stored and passed back into authenticateWithToken. An error while fetching a token ends the
 * cycle with a dialog. Its OK button either asks the listener to run a recovery intent or reports
 * failure, and its cancel button reports failure. Each call to with creates a new, separate
 * helper.
 */
package de.hp24.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import de.hp24.signin.GoogleTokenAsyncTask;
import de.hp24.signin.SignInData;
import de.hp24.signin.UserData;
import de.hp24.utils.PreferencesUtils;

public class NewFirebaseAuthHelper {

    /**
     * Also used to build the AlertDialog, which needs a context that has a window, such as an
     * activity.
     */
    private Context context;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuthHelperListener firebaseAuthHelperListener;

    private NewFirebaseAuthHelper(Context context, FirebaseAuthHelperListener firebaseAuthHelperListener) {
        this.context = context;
        this.firebaseAuthHelperListener = firebaseAuthHelperListener;
        this.firebaseAuth = FirebaseAuth.getInstance();
    }

    public static NewFirebaseAuthHelper with(Context context, FirebaseAuthHelperListener firebaseAuthHelperListener) {
        return new NewFirebaseAuthHelper(context, firebaseAuthHelperListener);
    }

    public void authenticateWithToken(@NonNull String token) {
        Log.i("HZP", "FirebaseAuthHelper:authenticateWithToken");
        // The id token argument is null, and the stored value is passed as the access token.
        final AuthCredential credential = GoogleAuthProvider.getCredential(null, token);
        final Task<AuthResult> authResultTask = firebaseAuth.signInWithCredential(credential);
        authResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(@NonNull AuthResult authResult) {
                firebaseAuthHelperListener.onAccountAuthenticated(authResult.getUser());
            }
        });
        authResultTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure itself is not passed on; any sign-in error, whatever its cause,
                // leads to a token refresh.
                refreshGoogleToken();
            }
        });
    }

    public void refreshGoogleToken() {
        final GoogleTokenAsyncTask asyncTask = new GoogleTokenAsyncTask(context, new GoogleTokenAsyncTask.OnTokenCallback() {
            @Override
            public void onToken(UserData userData) {
                // Stored before the retry, so later launches that read the token from preferences
                // start with this one.
                PreferencesUtils.storeToken(context, userData.getToken());
                authenticateWithToken(userData.getToken());
            }

            @Override
            public void onTokenException(final Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Anmeldefehler");
                builder.setMessage("Der Benutzer konnte nicht authentifiziert werden. Bitte logge dich erneut ein.");
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        firebaseAuthHelperListener.onAccountFailed(e);
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Only a recoverable exception carries an intent the user can act on; any
                        // other error is reported as a failure.
                        if (e instanceof UserRecoverableAuthException) {
                            final UserRecoverableAuthException exception = (UserRecoverableAuthException) e;
                            firebaseAuthHelperListener.onSignInRefreshNeeded(exception.getIntent());
                        } else {
                            firebaseAuthHelperListener.onAccountFailed(e);
                        }
                    }
                });
                builder.show();
            }
        });

        // Relies on an earlier Google sign-in having stored its account data, because getEmail is
        // called on the result directly; the task gets that data to request a token.
        final SignInData signInData = PreferencesUtils.getSignInData(context);
        final String email = signInData.getEmail();
        Log.i("HZP", "FirebaseAuthHelper:refreshGoogleToken email: " + email);
        asyncTask.execute(signInData);
    }

    /**
     * After a token error, the dialog's button leads to either onSignInRefreshNeeded or
     * onAccountFailed, never to both.
     */
    public interface FirebaseAuthHelperListener {
        void onAccountAuthenticated(FirebaseUser firebaseUser);

        void onSignInRefreshNeeded(Intent refreshIntent);

        void onAccountFailed(Exception e);
    }
}
