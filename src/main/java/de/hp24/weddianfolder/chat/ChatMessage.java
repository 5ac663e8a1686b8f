/*
 * Data model for one chat message: the sender, the message payload, a creation date and two
 * nullable delivery timestamps. The getter/setter pairs let the database mapper read and write
 * each field.
 */
package de.hp24.weddianfolder.chat;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class ChatMessage {
    private UserProfile from;
    /**
     * A new message starts with the server-timestamp placeholder, which the server fills in on
     * write. Once read back, the value is a Long.
     */
    private Object date = ServerValue.TIMESTAMP;
    private Message message;
    /**
     * A null received or processed value means that step is not yet recorded. The adapter and view
     * holder read these values.
     */
    private Long received;
    private Long processed;

    public UserProfile getFrom() {
        return from;
    }

    public void setFrom(UserProfile from) {
        this.from = from;
    }

    @Exclude
    public Long getCreatedDate() {
        return date instanceof Long ? (Long) date : System.currentTimeMillis();
    }

    public Object getDate() {
        return date;
    }

    public void setDate(Object date) {
        this.date = date;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    public Long getProcessed() {
        return processed;
    }

    public void setProcessed(Long processed) {
        this.processed = processed;
    }
}
