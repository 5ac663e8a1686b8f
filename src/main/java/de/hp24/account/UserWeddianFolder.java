/*
 * Data bean for one folder entry of a user, with role, folder id and couple name, filled through
 * setters and read through getters.
 */
package de.hp24.account;

public class UserWeddianFolder {

    /**
     * Compared with Role.OWNER's name by the folder list adapter to decide which row actions
     * appear.
     */
    private String role;
    private String weddianFolderId;
    private String bridalCouple;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getWeddianFolderId() {
        return weddianFolderId;
    }

    public void setWeddianFolderId(String weddianFolderId) {
        this.weddianFolderId = weddianFolderId;
    }

    public String getBridalCouple() {
        return bridalCouple;
    }

    public void setBridalCouple(String bridalCouple) {
        this.bridalCouple = bridalCouple;
    }
}
