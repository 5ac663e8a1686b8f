package de.hp24.reviews;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of a review of a provider. The form fields are declared here because SimpleTextWatcher binds
 * them by name; userId is the e-mail address, stars 1 to 5.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Review {
    private String uuid;
    private String serviceProviderId;
    private String weddianFolderId;
    private String userId;
    private String userName;
    private String userCity;
    private String review;
    private int stars;
    private boolean ownServiceProvider;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public boolean isOwnServiceProvider() {
        return ownServiceProvider;
    }

    public void setOwnServiceProvider(boolean ownServiceProvider) {
        this.ownServiceProvider = ownServiceProvider;
    }
}
