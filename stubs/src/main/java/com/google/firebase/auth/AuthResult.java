// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication): a plain stand-in for
// this project, not the real library.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
