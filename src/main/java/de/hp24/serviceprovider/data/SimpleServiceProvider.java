package de.hp24.serviceprovider.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonIgnore;

import de.hp24.booking.BookingData;
import de.hp24.near.Location;
import de.hp24.serviceprovider.provider.SocialNetworks;
import de.hp24.utils.ImageMetadata;
import de.weddian.geo.GeoPoint;
import de.weddian.reviews.ServiceProviderReview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile of a service provider as the details screen shows it. Collections default to empty,
 * as the screen reads tags and remoteConfig without a check; the first-* getters are derived.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleServiceProvider implements Location {
    private String id;
    private String name;
    private List<String> categoriesNames = new ArrayList<>();
    private String addressLabel;
    private String description;
    private String longDescription;
    private String referrer;
    private String mail;
    private String homepage;
    private String phone;
    private String linkText;
    private String linkUrl;
    private GeoPoint geoPoint;
    private ImageMetadata logo;
    private List<ImageMetadata> gallery = new ArrayList<>();
    private boolean offerInquiry;
    private SocialNetworks socialNetworks;
    private BookingData bookingData;
    private Collection<String> tags = new ArrayList<>();
    private Map<String, Object> remoteConfig = new HashMap<>();
    private List<ServiceProviderReview> reviewList = new ArrayList<>();
    private ExtraData extraData;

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

    public List<String> getCategoriesNames() {
        return categoriesNames;
    }

    public void setCategoriesNames(List<String> categoriesNames) {
        this.categoriesNames = categoriesNames;
    }

    public String getAddressLabel() {
        return addressLabel;
    }

    public void setAddressLabel(String addressLabel) {
        this.addressLabel = addressLabel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public ImageMetadata getLogo() {
        return logo;
    }

    public void setLogo(ImageMetadata logo) {
        this.logo = logo;
    }

    public List<ImageMetadata> getGallery() {
        return gallery;
    }

    public void setGallery(List<ImageMetadata> gallery) {
        this.gallery = gallery;
    }

    public boolean isOfferInquiry() {
        return offerInquiry;
    }

    public void setOfferInquiry(boolean offerInquiry) {
        this.offerInquiry = offerInquiry;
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

    public Collection<String> getTags() {
        return tags;
    }

    public void setTags(Collection<String> tags) {
        this.tags = tags;
    }

    public Map<String, Object> getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(Map<String, Object> remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public List<ServiceProviderReview> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<ServiceProviderReview> reviewList) {
        this.reviewList = reviewList;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    @JsonIgnore
    @Override
    public String getFirstCategory() {
        return categoriesNames != null && !categoriesNames.isEmpty() ? categoriesNames.get(0) : null;
    }

    @JsonIgnore
    @Override
    public ImageMetadata getFirstGalleryImage() {
        return hasGallery() ? gallery.get(0) : null;
    }

    @JsonIgnore
    @Override
    public int getGalleryImagesCount() {
        return gallery != null ? gallery.size() : 0;
    }

    @Override
    public boolean hasGallery() {
        return getGalleryImagesCount() > 0;
    }

    /**
     * Further profile data; so far the provider's questions and answers.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtraData {
        private List<ServiceProviderQuestion> questions;

        public List<ServiceProviderQuestion> getQuestions() {
            return questions;
        }

        public void setQuestions(List<ServiceProviderQuestion> questions) {
            this.questions = questions;
        }
    }
}
