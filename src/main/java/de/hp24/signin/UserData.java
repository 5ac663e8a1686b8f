/*
 * Pairs the sign-in details with the token fetched for them. The token is null when fetching
 * failed, which hasToken reports.
 */
package de.hp24.signin;

public class UserData {
    private SignInData signInData;
    private String token;

    public UserData(SignInData signInData, String token) {
        this.signInData = signInData;
        this.token = token;
    }

    public SignInData getSignInData() {
        return signInData;
    }

    public String getToken() {
        return token;
    }

    public boolean hasToken() {
        return token != null;
    }
}
