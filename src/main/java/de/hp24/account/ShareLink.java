package de.hp24.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The invitation link the backend creates for sharing a folder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareLink {
    /**
     * Only the link is read from the response; any other fields are skipped because of
     * ignoreUnknown.
     */
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
