package de.hp24.account;

/**
 * One member of a shared folder, a child of sync/weddianFolderUsers/{folderId} keyed by uid.
 */
public class SyncUser {

    private String name;
    private String role;

    /**
     * No-argument constructor, so a mapper can create the object and fill it through the setters.
     */
    public SyncUser() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * "OWNER" for the folder's owner, another role name for members it was shared with.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
