// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID): a plain stand-in
// for this project, not the real library. The token is random, made once per process.
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private final String token;

    private FirebaseInstanceId() {
        final SecureRandom random = new SecureRandom();
        final StringBuilder sb = new StringBuilder(152);
        for (int i = 0; i < 11; i++) {
            sb.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        sb.append(':');
        for (int i = 0; i < 140; i++) {
            sb.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        token = sb.toString();
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * This always returns a token at once, while Firebase returns null until one has been
     * generated.
     */
    public String getToken() {
        return token;
    }
}
