package de.hp24.invitationcards;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An invitation card offer. Prices are in cents; cards is the number of cards the price is quoted
 * for and deliveryPeriod the delivery time in working days.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationCard {
    private String name;
    private String brand;
    private String linkUrl;
    private String imageUrl;
    private String tags;
    private String description;
    private int cards;
    private int deliveryPeriod;
    private int pricePerCard;
    private int deliveryCharge;
    private Boolean newProduct;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCards() {
        return cards;
    }

    public void setCards(int cards) {
        this.cards = cards;
    }

    public int getDeliveryPeriod() {
        return deliveryPeriod;
    }

    public void setDeliveryPeriod(int deliveryPeriod) {
        this.deliveryPeriod = deliveryPeriod;
    }

    public int getPricePerCard() {
        return pricePerCard;
    }

    public void setPricePerCard(int pricePerCard) {
        this.pricePerCard = pricePerCard;
    }

    public int getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(int deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public Boolean getNewProduct() {
        return newProduct;
    }

    public void setNewProduct(Boolean newProduct) {
        this.newProduct = newProduct;
    }
}
