// Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Authentication): a plain stand-in
// for this project, not the real library.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
