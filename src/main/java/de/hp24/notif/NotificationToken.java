package de.hp24.notif;

/**
 * One messaging token of a user's device, pushed under notificationTokens/<uid>.
 */
public class NotificationToken {

    private String token;

    public NotificationToken() {
    }

    public NotificationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
