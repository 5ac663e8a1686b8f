/*
 * Holds one chat room id. The no-argument constructor and the setter allow bean-style mapping that
 * fills it field by field.
 */
package de.hp24.weddianfolder.chat;

public class ServiceProviderChatRoom {

    private String chatRoomId;

    public ServiceProviderChatRoom() {
    }

    public ServiceProviderChatRoom(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }
}
