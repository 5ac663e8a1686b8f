package de.hp24.signin;

/**
 * The node users/{uid}. Only the profile fields and the active folder id are mapped; the other
 * children (created, privacyTerms, plusPaket, userAddress, abandoned) are skipped when reading.
 */
public class WeddianUserData {

    private String givenName;
    private String familyName;
    private String email;
    private String photoUrl;
    /**
     * SignInData.toMap does not include this field, so a sign-in update leaves the active folder
     * untouched.
     */
    private String weddianFolderId;

    /**
     * The empty constructor is needed to create the object when the node is read.
     */
    public WeddianUserData() {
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getWeddianFolderId() {
        return weddianFolderId;
    }

    public void setWeddianFolderId(String weddianFolderId) {
        this.weddianFolderId = weddianFolderId;
    }
}
