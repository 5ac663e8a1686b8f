/*
 * Joins an image with its favorite record, if any. It can be rebuilt by Jackson through the
 * annotated constructor.
 */
package de.hp24.gallery;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ImageDataFavorite {
    private ImageData imageData;
    private FavoriteImage favoriteImage;

    @JsonCreator
    public ImageDataFavorite(@JsonProperty("imageData") ImageData imageData, @JsonProperty("favoriteImage") FavoriteImage favoriteImage) {
        this.imageData = imageData;
        this.favoriteImage = favoriteImage;
    }

    public ImageData getImageData() {
        return imageData;
    }

    /**
     * A null favorite means this image has no favorite record.
     */
    public boolean hasFavoriteImage() {
        return favoriteImage != null;
    }

    public FavoriteImage getFavoriteImage() {
        return favoriteImage;
    }
}
