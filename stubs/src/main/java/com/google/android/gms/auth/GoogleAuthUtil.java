// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google Play services): a plain stand-in
// for this project, not the real library.
//
// The token reads "google:" + account.name (the account's email); the Firebase Auth stand-in's
// GoogleAuthProvider reads the account back from it. No network, no consent screen.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (account == null || account.name == null || account.name.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || scope.isEmpty()) {
            throw new GoogleAuthException("BadScope");
        }
        return "google:" + account.name;
    }
}
