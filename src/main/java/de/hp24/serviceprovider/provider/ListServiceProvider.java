/*
 * A Jackson bean for one search result, with nested socialNetworks and bookingData objects.
 * Unknown keys are skipped on reading. Each property name comes from its getter and setter, so
 * renaming one changes which JSON key is read.
 */
package de.hp24.serviceprovider.provider;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.hp24.booking.BookingData;

/**
 * One row of a provider search. logo is an image URL, entryType PREMIUM, PREMIUMPLUS or null for a
 * free entry; rating and distance (km) are null when unknown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListServiceProvider {
    private String id;
    private String name;
    private String subtitle;
    private String description;
    /**
     * The logo is held as a plain string, with no loading or validation here, and it is null when
     * the key is absent.
     */
    private String logo;
    /**
     * The entry type is kept as the raw string from the JSON, so any comparison against the listed
     * values happens in the callers.
     */
    private String entryType;
    /**
     * The socialNetworks object is null when the JSON has no such object, so callers must check it
     * before reading a network.
     */
    private SocialNetworks socialNetworks;
    private BookingData bookingData;
    /**
     * Rating is a boxed Double, so a missing key stays null. A primitive would read as 0.0 and
     * look like a real rating.
     */
    private Double rating;
    /**
     * Distance is boxed for the same reason: an unknown distance stays null, distinct from a
     * distance of 0.0 km.
     */
    private Double distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public SocialNetworks getSocialNetworks() {
        return socialNetworks;
    }

    public void setSocialNetworks(SocialNetworks socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    public BookingData getBookingData() {
        return bookingData;
    }

    public void setBookingData(BookingData bookingData) {
        this.bookingData = bookingData;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
