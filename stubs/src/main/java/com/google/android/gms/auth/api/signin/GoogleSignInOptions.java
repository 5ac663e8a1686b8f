// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Play services): a
// plain stand-in for this project, not the real library.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the requested scope names in order, with DEFAULT_SIGN_IN asking for openid and profile;
 * requestId and requestProfile are private here, while the real Builder lets callers call them.
 */
public class GoogleSignInOptions implements Api.ApiOptions.HasOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();

    private final Set<String> scopes;

    private GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        final Scope[] result = new Scope[scopes.size()];
        int i = 0;
        for (String scope : scopes) {
            result[i++] = new Scope(scope);
        }
        return result;
    }

    public static final class Builder {

        private final Set<String> scopes = new LinkedHashSet<>();

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
        }

        private Builder requestId() {
            scopes.add("openid");
            return this;
        }

        private Builder requestProfile() {
            scopes.add("profile");
            return this;
        }

        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        /** The stand-in's accounts always carry an ID token, so the client id is not needed. */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes));
        }
    }
}
