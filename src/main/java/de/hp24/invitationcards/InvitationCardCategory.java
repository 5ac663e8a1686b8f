package de.hp24.invitationcards;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A category of invitation cards; the title is also the key the cards are requested with, the url
 * points at its picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationCardCategory {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
