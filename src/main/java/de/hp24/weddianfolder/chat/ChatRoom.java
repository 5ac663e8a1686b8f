package de.hp24.weddianfolder.chat;

import java.util.Map;

/**
 * A chat room at messaging/chatRooms/{id}: its title, the folder it belongs to, its type
 * ("serviceProvider" for a chat with a provider) and its users keyed by uid or provider id.
 */
public class ChatRoom {
    /**
     * Field names match the stored keys, so renaming a field changes which stored value it maps
     * to.
     */
    private String label;
    private String desc;
    private String weddianFolderId;
    private String type;
    private String serviceProviderId;
    /**
     * Null when the stored room has no users child, because the setter is never called then.
     */
    private Map<String, ChatUser> users;

    /**
     * The empty constructor and setters let the database mapper fill the fields by name.
     */
    public ChatRoom() {
    }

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

    public String getWeddianFolderId() {
        return weddianFolderId;
    }

    public void setWeddianFolderId(String weddianFolderId) {
        this.weddianFolderId = weddianFolderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public Map<String, ChatUser> getUsers() {
        return users;
    }

    public void setUsers(Map<String, ChatUser> users) {
        this.users = users;
    }
}
