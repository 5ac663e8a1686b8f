/*
 * Builds the pager's image list for a gallery. The topic's favorites are loaded from the DAO, each
 * image is paired with the favorite whose image name matches, and the result is sorted. A
 * preference chooses between favorites order and orientation-then-name order. findPositionByName
 * then maps a filename to its index in that sorted list.
 */
package de.hp24.gallery;

import android.content.Context;

import de.hp24.dao.DaoManager;
import de.hp24.utils.PreferencesUtils;
import de.weddian.utils.Function;
import de.weddian.utils.GuavaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ImageDataFavoriteBuilder {
    public static List<ImageDataFavorite> getSortedImages(Context context, GalleryResult galleryResult) {
        DaoManager daoManager = new DaoManager(context);
        List<FavoriteImage> favoriteImages = daoManager.selectFavoriteImageByTopicUrl(galleryResult.getTopicUrl());

        List<ImageDataFavorite> list = build(favoriteImages, galleryResult.getImages());
        // The preference defaults to true, so sorting by favorites applies until the user switches
        // it off.
        sortImages(list, PreferencesUtils.getPreference(context, "preferences_sort_by_favorites", true));
        return list;
    }

    private static List<ImageDataFavorite> build(List<FavoriteImage> favoriteImages, List<ImageData> images) {
        // Indexes favorites by image name so each image finds its favorite by key, not by scanning
        // the list.
        final Map<String, FavoriteImage> favMap = GuavaUtils.uniqueIndex(favoriteImages, new Function<FavoriteImage, String>() {
            @Override
            public String apply(FavoriteImage input) {
                return input.getImageName();
            }
        });

        // The transformed images are copied into a new ArrayList so Collections.sort can reorder
        // the list in place.
        List<ImageDataFavorite> list = new ArrayList<ImageDataFavorite>(GuavaUtils.transform(images, new Function<ImageData, ImageDataFavorite>() {
            @Override
            public ImageDataFavorite apply(ImageData input) {
                // Images with no matching favorite get null, which hasFavoriteImage reports as
                // false.
                return new ImageDataFavorite(input, favMap.get(input.getName()));
            }
        }));
        return list;
    }

    private static void sortImages(List<ImageDataFavorite> list, boolean byFavorites) {
        if (byFavorites) {
            Collections.sort(list, new FavoritesComparator());
        } else {
            Collections.sort(list, new LandscapeComparator());
        }
    }

    /**
     * Returns the index in the given, already sorted list, so it must be called on the same list
     * the pager uses. Throws if no name matches.
     */
    public static int findPositionByName(List<ImageDataFavorite> list, String filename) {
        for (int x=0; x<list.size(); x++) {
            ImageDataFavorite imageData = list.get(x);
            if (imageData.getImageData().getName().equals(filename)) {
                return x;
            }
        }
        throw new RuntimeException("Unknown filename "+filename);
    }
}
