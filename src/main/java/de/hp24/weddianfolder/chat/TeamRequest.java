/*
 * Bean-style data model tying a request to a folder id, a user id and a type, with an optional
 * service-provider category and a creation time. The no-argument constructor and setters support
 * mappers that build the object field by field.
 */
package de.hp24.weddianfolder.chat;

public class TeamRequest {

    private String weddianFolderId;
    private String userId;
    private String type;
    private String serviceProviderCategory;
    /**
     * created holds epoch milliseconds from the device clock at construction, not a server
     * timestamp. A mapper may overwrite it through setCreated.
     */
    private long created = System.currentTimeMillis();

    public TeamRequest() {
    }

    public TeamRequest(String weddianFolderId, String userId, String type) {
        this.weddianFolderId = weddianFolderId;
        this.userId = userId;
        this.type = type;
    }

    public String getWeddianFolderId() {
        return weddianFolderId;
    }

    public void setWeddianFolderId(String weddianFolderId) {
        this.weddianFolderId = weddianFolderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServiceProviderCategory() {
        return serviceProviderCategory;
    }

    public void setServiceProviderCategory(String serviceProviderCategory) {
        this.serviceProviderCategory = serviceProviderCategory;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
