// Stand-in for com.google.android.gms.auth.GoogleAuthException (Google Play services): a plain
// stand-in for this project, not the real library.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
