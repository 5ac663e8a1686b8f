/*
 * Stores the text of an inquiry made to a provider, together with a lastCreated map that every new
 * instance takes from FirebaseConstants.createEmptyTimestamp().
 */
package de.hp24.serviceprovider.bookmark;

import de.hp24.signin.FirebaseConstants;

import java.util.Map;

public class BookmarkedInquiry {

    private String inquiry;

    private Map<String, Object> lastCreated = FirebaseConstants.createEmptyTimestamp();

    public String getInquiry() {
        return inquiry;
    }

    public void setInquiry(String inquiry) {
        this.inquiry = inquiry;
    }

    public Map<String, Object> getLastCreated() {
        return lastCreated;
    }

    public void setLastCreated(Map<String, Object> lastCreated) {
        this.lastCreated = lastCreated;
    }
}
