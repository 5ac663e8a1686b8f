package de.hp24.signin;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile of a Google sign-in: kept in the preferences, handed to the token task and written to
 * users/{uid}.
 */
public class SignInData {

    /**
     * name, id and idToken are not part of toMap, so they never reach users/{uid}.
     */
    private String name;
    private String givenName;
    private String familyName;
    private String email;
    private String id;
    private String photoUrl;
    private String idToken;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /**
     * The profile fields of users/{uid} (see WeddianUserData) for updateChildren. Missing values
     * are left out, so an update never removes what an earlier sign-in wrote.
     */
    public Map<String, Object> toMap() {
        // A fresh map on each call; the caller may change it.
        Map<String, Object> map = new HashMap<>();
        putIfPresent(map, "givenName", givenName);
        putIfPresent(map, "familyName", familyName);
        putIfPresent(map, "email", email);
        putIfPresent(map, "photoUrl", photoUrl);
        return map;
    }

    /**
     * Only null is skipped; an empty string is still written and overwrites the stored value.
     */
    private static void putIfPresent(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
