/*
 * Models one entry in a user's service-provider list and is converted to and from database values
 * with Jackson. It holds display fields and the flags for bookmarked, booked and own, plus an
 * optional inquiry.
 */
package de.hp24.serviceprovider.bookmark;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Lets Jackson skip keys in stored data that have no matching property here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookmarkedServiceProvider {

    private String selectedCategory;
    private String name;
    private String subtitle;
    private boolean bookmarked;
    private boolean booked;
    private boolean own;
    private BookmarkedInquiry bookmarkedInquiry;

    public String getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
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

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }

    public BookmarkedInquiry getBookmarkedInquiry() {
        return bookmarkedInquiry;
    }

    public void setBookmarkedInquiry(BookmarkedInquiry bookmarkedInquiry) {
        this.bookmarkedInquiry = bookmarkedInquiry;
    }

    /**
     * True only when an inquiry object exists and its text is non-empty, so an inquiry of ""
     * counts as not inquired. Because the name starts with "has", Jackson does not treat it as a
     * property and never writes it.
     */
    public boolean hasInquired() {
        return bookmarkedInquiry != null && !TextUtils.isEmpty(bookmarkedInquiry.getInquiry());
    }

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }
}
