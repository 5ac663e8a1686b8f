package de.hp24.weddianfolder.chat;

/**
 * The content of a chat message.
 */
public class Message {
    private String text;

    /**
     * For the database mapper. The text is stored under the key "text".
     */
    public Message() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
