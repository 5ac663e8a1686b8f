// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services): a
// plain stand-in for this project, not the real library. Made by Auth.GoogleSignInApi from the
// sign-in result intent.
//
// getIdToken() reads "google:" + email + "#" + the URL-encoded display name (the "#..." part only
// when a name is known); the Firebase Auth stand-in's GoogleAuthProvider reads the account back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    /** Stand-in only (the real class has no public constructor): used by Auth.GoogleSignInApi. */
    public GoogleSignInAccount(String id, String email, String displayName, String givenName,
                               String familyName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Never null here, unlike the real account, which gives null unless the options requested an
     * ID token.
     */
    public String getIdToken() {
        if (displayName == null) {
            return "google:" + email;
        }
        try {
            return "google:" + email + "#" + URLEncoder.encode(displayName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "google:" + email;
        }
    }
}
