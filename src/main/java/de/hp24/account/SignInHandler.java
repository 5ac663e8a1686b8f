/*
 * Signs a Google token into Firebase. When there is a current user, the token is linked to it so
 * the user keeps its uid; otherwise the token is used to sign in directly. If linking fails
 * because the credential already belongs to another account, the current user's database node is
 * checked. A node with data is first flagged abandoned; then the current user is signed out and
 * the credential signs in on its own. Each task reports success to the caller's success listener.
 * The handler itself is each task's failure listener, so it keeps the credential and both
 * listeners from the latest signIn call.
 */
package de.hp24.account;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SignInHandler implements OnFailureListener {

    private FirebaseAuth firebaseAuth;
    /**
     * Kept from the last signIn call so signOutAndRelogin can reuse it after the current user is
     * signed out.
     */
    private AuthCredential credential;
    private OnSuccessListener<AuthResult> onSuccessListener;
    private OnFailureListener onFailureListener;

    public SignInHandler() {
        firebaseAuth = FirebaseAuth.getInstance();
    }

    public void signIn(String token, OnSuccessListener<AuthResult> onSuccessListener, OnFailureListener onFailureListener) {
        this.onSuccessListener = onSuccessListener;
        this.onFailureListener = onFailureListener;

        credential = GoogleAuthProvider.getCredential(null, token);
        final FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser != null) {
            // Linking attaches the Google credential to the existing user and keeps that user's
            // uid, so its database node stays reachable.
            final Task<AuthResult> task = currentUser.linkWithCredential(credential);
            task.addOnSuccessListener(onSuccessListener);
            task.addOnFailureListener(this);
        } else {
            Log.i("HZP", "Sign in user directly");
            final Task<AuthResult> task = firebaseAuth.signInWithCredential(credential);
            task.addOnSuccessListener(onSuccessListener);
            task.addOnFailureListener(this);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Only a collision, where the credential already belongs to another user, starts the
        // sign-out path; any other error goes straight to the caller.
        if (e instanceof FirebaseAuthUserCollisionException) {
            final FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            if (currentUser != null) {
                // User exists in Firebase, check if userdata exists:
                Log.i("HZP", "Logging current user out: " + currentUser.getUid());
                final DatabaseReference userRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://folder-db.example/users").child(currentUser.getUid());
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Log.i("HZP", "Marking account " + currentUser.getUid() + " as abandoned");
                            // Waits for the flag write to complete before signing out; if the
                            // write fails, the user stays signed in and the caller gets the error.
                            userRef.child("abandoned").setValue(true).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        signOutAndRelogin();
                                    } else {
                                        final Exception exception = task.getException();
                                        if (exception == null) {
                                            // generic exception when the failed task carries none
                                            onFailureListener.onFailure(new Exception("Anmelden fehlgeschlagen"));
                                        } else {
                                            onFailureListener.onFailure(exception);
                                        }
                                    }
                                }
                            });
                        } else {
                            // A user without a node has nothing to flag, so it is signed out right
                            // away.
                            signOutAndRelogin();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        onFailureListener.onFailure(databaseError.toException());
                    }
                });

            } else {
                // A collision with no current user cannot be resolved by signing out, so it is
                // passed on as is.
                onFailureListener.onFailure(e);
            }
        } else {
            onFailureListener.onFailure(e);
        }
    }

    private void signOutAndRelogin() {
        // Signing out first makes the retry a direct sign-in instead of a link. If that retry
        // fails there is no current user, so onFailure hands the error to the caller instead of
        // starting over.
        firebaseAuth.signOut();
        final Task<AuthResult> task = firebaseAuth.signInWithCredential(credential);
        task.addOnSuccessListener(onSuccessListener);
        task.addOnFailureListener(this);
    }
}
