// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication): a plain stand-in
// for this project, not the real library. Made by GoogleAuthProvider; names a Google account.
package com.google.firebase.auth;

public class AuthCredential {

    private final String googleEmail;
    private final String displayName;

    AuthCredential(String googleEmail, String displayName) {
        this.googleEmail = googleEmail;
        this.displayName = displayName;
    }

    public String getProvider() {
        return GoogleAuthProvider.PROVIDER_ID;
    }

    /** The Google account's email, or null when the token was not a Google token. */
    String getGoogleEmail() {
        return googleEmail;
    }

    String getDisplayName() {
        return displayName;
    }
}
