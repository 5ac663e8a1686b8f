// Stand-in for com.google.android.gms.auth.api.Auth (Google Play services): a plain stand-in for
// this project, not the real library.
//
// Sign-in: getSignInIntent() gives an intent with the action
// "com.google.android.gms.auth.GOOGLE_SIGN_IN" (an account chooser; nothing on the device answers
// it, so whoever plays the chooser returns the result). getSignInResultFromIntent(data) reads the
// chosen account from these extras of the result intent:
//   "authAccount"  the account's email (required; without it sign-in failed)
//   "displayName"  full name (optional)
//   "givenName"    given name (optional)
//   "familyName"   family name (optional)
//   "photoUrl"     profile picture URL (optional)
//   "id"           Google account id (optional; else derived from the email)
// A null intent gives a null result.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status code of a failed sign-in, as in GoogleSignInStatusCodes.SIGN_IN_FAILED. */
    private static final int SIGN_IN_FAILED = 12500;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            final String email = data.getStringExtra("authAccount");
            if (email == null || email.isEmpty()) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED, "Kein Google-Konto ausgewählt"));
            }
            final String id = data.getStringExtra("id");
            final String photoUrl = data.getStringExtra("photoUrl");
            // Unlike the real account id from Google, a missing "id" extra gives 10^17 plus the
            // non-negative lowercase-email hash: 18 digits, 100000000000000000 to
            // 100000002147483647.
            final GoogleSignInAccount account = new GoogleSignInAccount(
                    id != null ? id : String.valueOf(100000000000000000L + (email.toLowerCase(java.util.Locale.ROOT).hashCode() & 0x7fffffffL)),
                    email,
                    data.getStringExtra("displayName"),
                    data.getStringExtra("givenName"),
                    data.getStringExtra("familyName"),
                    photoUrl != null ? Uri.parse(photoUrl) : null);
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }
    };

    private Auth() {
    }
}
