// Stand-in for com.google.android.gms.auth.UserRecoverableAuthException (Google Play services): a
// plain stand-in for this project, not the real library.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** The screen that lets the user fix the problem, or null. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
