/*
 * Callback for fragments that are told when the signed-in Firebase user changes.
 */
package de.hp24.signin;

import com.google.firebase.auth.FirebaseUser;

public interface FirebaseFragment {

    void onAuthenticationUpdated(FirebaseUser firebaseUser);
}
