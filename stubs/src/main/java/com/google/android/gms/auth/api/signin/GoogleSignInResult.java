// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (Google Play services): a
// plain stand-in for this project, not the real library.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    /** The account, or null when sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
