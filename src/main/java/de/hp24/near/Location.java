/*
 * Read-only contract for a place shown to the user: its id, name and first category, coordinates,
 * address, descriptions, referrer, contact details, link text, and logo and gallery image
 * metadata.
 */
package de.hp24.near;

import de.hp24.utils.ImageMetadata;
import de.weddian.geo.GeoPoint;

public interface Location {

    String getId();

    String getName();

    String getFirstCategory();

    GeoPoint getGeoPoint();

    String getAddressLabel();

    String getDescription();

    String getReferrer();

    ImageMetadata getLogo();

    ImageMetadata getFirstGalleryImage();

    int getGalleryImagesCount();

    boolean hasGallery();

    String getLongDescription();

    String getMail();

    String getHomepage();

    String getPhone();

    String getLinkText();
}
