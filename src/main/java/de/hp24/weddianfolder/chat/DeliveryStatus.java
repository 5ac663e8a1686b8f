/*
 * Value written to mark a message delivered: the chat room id plus a server-timestamp placeholder
 * that is filled in on write.
 */
package de.hp24.weddianfolder.chat;

import com.google.firebase.database.ServerValue;

public class DeliveryStatus {

    private String chatRoomId;
    private Object date = ServerValue.TIMESTAMP;

    public DeliveryStatus(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public Object getDate() {
        return date;
    }
}
