/*
 * Makes sure a Firebase user exists, then reads the folder id stored under that user in the
 * realtime database and passes it to subclasses through onStartWithWeddianFolderId. onStart reuses
 * the current user if there is one. Otherwise it signs in anonymously when no token is stored, or
 * through NewFirebaseAuthHelper with the stored token. Once a user is known, a value listener on
 * the user's weddianFolderId child delivers the id; if that child is missing, a new folder is
 * built and its id written back. A Google sign-in refresh started by the helper returns through
 * onActivityResult, and each error path calls showErrorAndFinish.
 */
package de.hp24.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hp24.notif.NotificationTokenUtils;
import de.hp24.signin.FirebaseConstants;
import de.hp24.signin.SignInData;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.WeddianIntents;
import de.hp24.weddianfolder.NewWeddianFolderBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWeddianFolderActivity extends ToolbarActivity {
    /**
     * Set from the database listener on each delivery and null until the first existing value
     * arrives.
     */
    protected String weddianFolderId;
    protected FirebaseAuth firebaseAuth;
    /**
     * Filled only by a refresh sign-in in this activity; while it is null,
     * updateUserDataInFirebase writes nothing.
     */
    private SignInData signInData;
    private NewFirebaseAuthHelper.FirebaseAuthHelperListener firebaseAuthHelperListener;
    /**
     * Kept together with the listener below so onStop can detach it; both stay null until
     * readWeddianFolderIdFromUser runs.
     */
    private DatabaseReference weddianFolderIdRef;
    private ValueEventListener weddianFolderIdValueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuthHelperListener = new NewFirebaseAuthHelper.FirebaseAuthHelperListener() {
            @Override
            public void onAccountAuthenticated(FirebaseUser firebaseUser) {
                Log.d("HZP", "firebaseAuthHelperListener: onAccountAuthenticated, " + firebaseUser);
                updateUserDataInFirebase(firebaseUser);
                readWeddianFolderIdFromUser(firebaseUser);
            }

            @Override
            public void onSignInRefreshNeeded(Intent refreshIntent) {
                // Request code SIGN_IN_REFRESH must match the check in onActivityResult, or the recovered
                // sign-in result is dropped.
                startActivityForResult(refreshIntent, WeddianIntents.RequestCode.SIGN_IN_REFRESH);
            }

            @Override
            public void onAccountFailed(Exception e) {
                showErrorAndFinish(e);
            }
        };
    }

    /**
     * updateChildren writes only the keys from signInData.toMap(), so other children of the user
     * node, such as weddianFolderId, are kept.
     */
    private void updateUserDataInFirebase(FirebaseUser firebaseUser) {
        if (signInData != null) {
            DatabaseReference userRoot = FirebaseDatabase.getInstance().getReferenceFromUrl("https://folder-db.example/users").child(firebaseUser.getUid());
            userRoot.updateChildren(signInData.toMap());
        }
    }

    /**
     * Runs on every snapshot that holds an id, so it can fire more than once while the listener is
     * attached. Overrides must call super first so weddianFolderId is set before they read it.
     */
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        this.weddianFolderId = weddianFolderId;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // FirebaseAuth keeps the signed-in user across launches, so the sign-in path runs only
        // when none is cached.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        Log.d("HZP", "onStart: " + currentUser);
        if (currentUser == null) {
            signInUser();
        } else {
            readWeddianFolderIdFromUser(currentUser);
        }
    }

    private void signInUser() {
        final String userToken = PreferencesUtils.getToken(this);
        Log.d("HZP", "signInUser, userToken present: " + !TextUtils.isEmpty(userToken));
        // Without a stored token the user becomes anonymous. With a token, the helper tries a
        // Google credential sign-in and falls back to a token refresh if that fails.
        if (TextUtils.isEmpty(userToken)) {
            final Task<AuthResult> authResultTask = firebaseAuth.signInAnonymously();
            authResultTask.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    Log.d("HZP", "signInUser Task successful: " + task.isSuccessful());
                    if (task.isSuccessful()) {
                        final FirebaseUser firebaseUser = task.getResult().getUser();
                        readWeddianFolderIdFromUser(firebaseUser);
                    } else {
                        showErrorAndFinish(task.getException());
                    }
                }
            });
        } else {
            NewFirebaseAuthHelper.with(this, firebaseAuthHelperListener).authenticateWithToken(userToken);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes only the listener from the most recent readWeddianFolderIdFromUser call; both
        // fields are null if no user was resolved.
        if (weddianFolderIdRef != null && weddianFolderIdValueEventListener != null) {
            weddianFolderIdRef.removeEventListener(weddianFolderIdValueEventListener);
        }
    }

    private void readWeddianFolderIdFromUser(final FirebaseUser firebaseUser) {
        Log.d("HZP", "readWeddianFolderIdFromUser: " + firebaseUser);
        final DatabaseReference userRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://folder-db.example/users").child(firebaseUser.getUid());
        weddianFolderIdRef = userRef.child("weddianFolderId");
        weddianFolderIdValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Ignores snapshots after finish() was called, so a closing activity neither
                // starts a fragment nor creates a folder.
                if (isFinishing()) {
                    Log.i("HZP", "Activity is finishing");
                } else {
                    if (dataSnapshot.exists()) {
                        final String weddianFolderId = dataSnapshot.getValue(String.class);
                        Log.d("HZP", "readWeddianFolderIdFromUser, reading weddianFolderId: " + weddianFolderId);
                        onStartWithWeddianFolderId(weddianFolderId);
                    } else {
                        Log.d("HZP", "readWeddianFolderIdFromUser, createWeddianFolderForUser");
                        // Folder creation later writes weddianFolderId under userRef, which fires
                        // this listener again and takes the exists branch.
                        createWeddianFolderForUser(firebaseUser, userRef);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                showErrorAndFinish(firebaseError.toException());
            }
        };
        // A persistent listener rather than a single read, so the id written by
        // createWeddianFolderForUser is picked up without another query.
        weddianFolderIdRef.addValueEventListener(weddianFolderIdValueEventListener);
    }

    /**
     * When the folder is built, the notification token is registered first, then the id and a
     * created value from FirebaseConstants.createEmptyTimestamp are merged into the user node with
     * updateChildren.
     */
    private void createWeddianFolderForUser(final FirebaseUser firebaseUser, final DatabaseReference userRef) {
        Log.d("HZP", "createWeddianFolderForUser");
        NewWeddianFolderBuilder.buildSchema(firebaseUser, new NewWeddianFolderBuilder.OnFolderFinishedListener() {
            @Override
            public void onFolderFinished(String weddianFolderId) {
                Log.d("HZP", "createWeddianFolderForUser, folderFinished");
                NotificationTokenUtils.updateNotificationToken(BaseWeddianFolderActivity.this, firebaseUser.getUid());
                final Map<String, Object> data = new HashMap<>();
                data.put("weddianFolderId", weddianFolderId);
                data.put("created", FirebaseConstants.createEmptyTimestamp());
                userRef.updateChildren(data);
            }

            @Override
            public void onFolderFailed(Exception exception) {
                showErrorAndFinish(exception);
            }
        });
    }

    /**
     * Shared exit for sign-in, database and folder-creation errors: it reports the exception,
     * shows its text in a long toast and closes the activity.
     */
    protected void showErrorAndFinish(Exception exception) {
        FirebaseCrash.report(exception);
        Toast.makeText(BaseWeddianFolderActivity.this, "Fehler beim Zugriff auf Weddian Ordner.  (" + exception + ")", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass. A cancelled result or an unsuccessful sign-in
        // finishes the activity without a toast or report.
        if (requestCode == WeddianIntents.RequestCode.SIGN_IN_REFRESH) {
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    processSignIn(acct);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void processSignIn(GoogleSignInAccount acct) {
        // Only photo, email, id, name and id token are copied. The data is stored before
        // refreshGoogleToken runs, because that method reads it back from preferences; after a
        // later successful authentication, the shared listener merges it into the user node.
        signInData = new SignInData();
        signInData.setPhotoUrl(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null);
        signInData.setEmail(acct.getEmail());
        signInData.setId(acct.getId());
        signInData.setName(acct.getDisplayName());
        signInData.setIdToken(acct.getIdToken());

        PreferencesUtils.storeSignInData(this, signInData);

        NewFirebaseAuthHelper.with(this, firebaseAuthHelperListener).refreshGoogleToken();
    }
}
