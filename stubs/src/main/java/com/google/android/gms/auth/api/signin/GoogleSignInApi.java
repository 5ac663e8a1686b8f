// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services): a
// plain stand-in for this project, not the real library. Reached through Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
