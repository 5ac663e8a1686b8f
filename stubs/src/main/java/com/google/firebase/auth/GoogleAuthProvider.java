// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Authentication): a plain
// stand-in for this project, not the real library.
//
// Google tokens of the stand-ins (GoogleAuthUtil.getToken, GoogleSignInAccount.getIdToken) read
// "google:" + email, optionally followed by "#" + the URL-encoded display name. The credential
// names the Google account by that email.
package com.google.firebase.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";
    private static final String TOKEN_PREFIX = "google:";

    private GoogleAuthProvider() {
    }

    /** Either token may be given; the ID token is read first. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        final String token = idToken != null ? idToken : accessToken;
        if (!token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return new AuthCredential(null, null);
        }
        final String rest = token.substring(TOKEN_PREFIX.length());
        final int hash = rest.indexOf('#');
        if (hash < 0) {
            return new AuthCredential(rest, null);
        }
        String displayName;
        try {
            displayName = URLDecoder.decode(rest.substring(hash + 1), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            displayName = null;
        }
        return new AuthCredential(rest.substring(0, hash), displayName);
    }
}
