package de.hp24.weddianfolder.chat;

/**
 * A member of a chat room: its role in the room ("ADMIN", "USER"), what kind of member it is
 * ("user", "serviceProvider") and whether it gets notifications for the room.
 */
public class ChatUser {
    private String role;
    private String type;
    /**
     * Toggled directly at chatRooms/{id}/users/{uid}/notifications by the chat screen; new members
     * start with notifications on.
     */
    private Boolean notifications;

    /**
     * Used when reading. Notifications stays null unless the stored member has the flag.
     */
    public ChatUser() {
    }

    /**
     * Members created in code always start with notifications on.
     */
    public ChatUser(String role, String type) {
        this.role = role;
        this.type = type;
        this.notifications = Boolean.TRUE;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getNotifications() {
        return notifications;
    }

    public void setNotifications(Boolean notifications) {
        this.notifications = notifications;
    }
}
