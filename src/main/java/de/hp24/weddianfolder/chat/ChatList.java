/*
 * Holds one entry of a user's chat list, written by ChatActivity under chatUsers/<user>/<room>. It
 * carries the room label and description, a last-message sort key, preview text and an unread
 * flag. Each field has a plain getter and setter, and there is no other logic.
 */
package de.hp24.weddianfolder.chat;

public class ChatList {
    // Chatraum
    private String label;
    private String desc;

    /**
     * ChatActivity stores the negated creation time here, so ascending order shows the newest
     * rooms first.
     */
    private Long lastMessage;
    private String preview;

    /**
     * A primitive field, so it reads false when never set.
     */
    private boolean unread;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Long lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
