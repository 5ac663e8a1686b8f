/*
 * A Jackson bean holding one String per network, each with a getter and setter. Because unknown
 * properties are ignored, a network that appears in the JSON without a matching field here is
 * silently dropped, so reading a new network needs a new field and accessors.
 */
package de.hp24.serviceprovider.provider;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Links and numbers of a provider's social networks; a network the provider does not use is null.
 * youtube is the channel, video a single video.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialNetworks {
    /**
     * Each field's JSON key comes from its accessor name, so renaming one stops that network from
     * being read, without any error.
     */
    private String facebook;
    private String twitter;
    private String flickr;
    private String instagram;
    private String whatsapp;
    private String youtube;
    private String video;

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getFlickr() {
        return flickr;
    }

    public void setFlickr(String flickr) {
        this.flickr = flickr;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
