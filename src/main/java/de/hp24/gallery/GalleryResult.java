/*
 * Pairs a topic gallery with its loaded images, exposing the topic URL and lookups by image name.
 */
package de.hp24.gallery;

import java.util.List;

public class GalleryResult {
    private TopicGallery topicGallery;
    private ImageDataList images;

    public GalleryResult(TopicGallery topicGallery, ImageDataList images) {
        this.topicGallery = topicGallery;
        this.images = images;
    }

    public String getTopicUrl() {
        return topicGallery.getUrl();
    }

    public List<ImageData> getImages() {
        return images;
    }

    public boolean hasImages() {
        // A null list counts as having no images.
        return images != null && !images.isEmpty();
    }

    /**
     * Linear scan that returns the first image with an equal name. It throws if no image matches.
     */
    public ImageData findByName(String filename) {
        for (ImageData imageData : images) {
            if (imageData.getName().equals(filename)) {
                return imageData;
            }
        }
        throw new RuntimeException("Unknown filename "+filename);
    }
}
