// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication): a plain stand-in
// for this project, not the real library. Users live in memory for the life of the process: one
// current user, plus a registry of the users linked to a Google account (by its email). Every call
// returns a Task that is already complete; its listeners run on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Users linked to a Google account, by the account's email. */
    private final Map<String, FirebaseUser> usersByGoogleEmail = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Like Firebase: a signed-in anonymous user is kept, any other user is signed out first. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(this, newUid());
        }
        return success(currentUser);
    }

    /** Signs in as the user linked to the credential's Google account, or as a new user for it. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.getGoogleEmail() == null) {
            // An invalid credential fails here with a plain FirebaseAuthException; Firebase fails
            // with its subclass FirebaseAuthInvalidCredentialsException.
            return failure(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "Das Google-Token ist ungültig."));
        }
        FirebaseUser user = usersByGoogleEmail.get(credential.getGoogleEmail());
        if (user == null) {
            user = new FirebaseUser(this, newUid());
            link(user, credential);
        }
        currentUser = user;
        return success(user);
    }

    synchronized Task<AuthResult> linkWithCredential(FirebaseUser user, AuthCredential credential) {
        if (credential == null || credential.getGoogleEmail() == null) {
            return failure(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "Das Google-Token ist ungültig."));
        }
        final FirebaseUser linkedUser = usersByGoogleEmail.get(credential.getGoogleEmail());
        if (linkedUser != null && linkedUser != user) {
            return failure(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "Dieses Google-Konto gehört bereits zu einem anderen Benutzer."));
        }
        if (user.googleEmail != null) {
            return failure(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                    "Der Benutzer ist bereits mit einem Google-Konto verknüpft."));
        }
        link(user, credential);
        return success(user);
    }

    private void link(FirebaseUser user, AuthCredential credential) {
        user.googleEmail = credential.getGoogleEmail();
        user.email = credential.getGoogleEmail();
        user.displayName = credential.getDisplayName();
        usersByGoogleEmail.put(user.googleEmail, user);
    }

    private static String newUid() {
        final StringBuilder sb = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            sb.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return sb.toString();
    }

    private static Task<AuthResult> success(final FirebaseUser user) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    private static Task<AuthResult> failure(Exception e) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }
}
