package de.hp24.weddianfolder.chat;

/**
 * Written to messaging/onlineStatus/{uid} while a chat room is open: which room, and the online
 * flag that is removed when the connection drops or the screen stops.
 */
public class Presence {
    private String chatRoomId;
    private Boolean online;

    /**
     * Used when reading. Online stays null unless the stored node has the flag.
     */
    public Presence() {
    }

    /**
     * The app always writes presence with online set to TRUE.
     */
    public Presence(String chatRoomId) {
        this.chatRoomId = chatRoomId;
        this.online = Boolean.TRUE;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }
}
