package de.hp24.weddianfolder.chat;

/**
 * The sender of a chat message: uid (or provider id), display name and profile image.
 */
public class UserProfile {
    /**
     * Holds a uid or a provider id, so it cannot be taken as a user uid.
     */
    private String id;
    private String name;
    private String profileImage;

    /**
     * For the database mapper, which fills the fields by name.
     */
    public UserProfile() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
