/*
 * Plain JSON holder for one review, filled by Jackson through the setters; unknown keys are
 * skipped.
 */
package de.weddian.reviews;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A published review of a service provider; createdDate is in epoch milliseconds, stars 1 to 5.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceProviderReview {

    private String userName;
    private String userCity;
    private String review;
    /**
     * Epoch milliseconds; DateUtils.fromMillis can turn it into a Calendar for display.
     */
    private long createdDate;
    /**
     * A float, so fractional ratings can be held; it stays 0 when the key is missing from the
     * JSON.
     */
    private float stars;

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

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }
}
