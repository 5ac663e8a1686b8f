package de.hp24.weddianfolder.chat;

/**
 * Entry at messaging/incoming/{messageKey} that tells the backend who sent a new message to which
 * chat room.
 */
public class IncomingMessage {
    private String from;
    private String to;

    /**
     * For the database mapper. The field names "from" and "to" are the stored keys, so renaming
     * them changes the written node.
     */
    public IncomingMessage() {
    }

    /**
     * The uid of the sender.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The id of the chat room.
     */
    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
