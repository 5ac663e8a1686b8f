/*
 * Orders portrait images before landscape images. Images with the same orientation are ordered by
 * name.
 */
package de.hp24.gallery;

import java.util.Comparator;

public class LandscapeComparator implements Comparator<ImageDataFavorite> {
    @Override
    public int compare(ImageDataFavorite o1, ImageDataFavorite o2) {
        // Returning 1 when only o1 is landscape places o1 after o2.
        return o1.getImageData().isLandscape() && !o2.getImageData().isLandscape() ? 1 :
                !o1.getImageData().isLandscape() && o2.getImageData().isLandscape() ? -1 : o1.getImageData().getName().compareTo(o2.getImageData().getName());
    }
}
