// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication): a plain stand-in
// for this project, not the real library. Its ID token is "uid:" + uid; the backend stand-in maps
// it back to the uid by that prefix.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    String googleEmail;
    String email;
    String displayName;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Anonymous until a Google account is linked. */
    public boolean isAnonymous() {
        return googleEmail == null;
    }

    /**
     * forceRefresh is ignored in this stub, so every call gives the same token; Firebase may fetch
     * a new one.
     */
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        final TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        source.setResult(new GetTokenResult("uid:" + uid));
        return source.getTask();
    }

    /**
     * Links the credential's Google account to this user; fails with
     * FirebaseAuthUserCollisionException when that account already belongs to another user.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.linkWithCredential(this, credential);
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + (isAnonymous() ? ", anonymous" : ", " + email) + "}";
    }
}
