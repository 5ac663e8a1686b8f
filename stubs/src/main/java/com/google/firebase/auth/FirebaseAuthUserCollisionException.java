// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (Firebase
// Authentication): a plain stand-in for this project, not the real library.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
