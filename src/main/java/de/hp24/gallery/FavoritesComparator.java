/*
 * Sorts images by favourite rating in descending order. Images without a favourite record count as
 * rating 0. Ties fall back to LandscapeComparator.
 */
package de.hp24.gallery;

public class FavoritesComparator extends LandscapeComparator {
	@Override
	public int compare(ImageDataFavorite imageData, ImageDataFavorite imageData2) {
		float myRating = 0;
		float otherRating = 0;
		if (imageData.hasFavoriteImage()) {
			myRating = imageData.getFavoriteImage().getRating();
		}
		if (imageData2.hasFavoriteImage()) {
			otherRating = imageData2.getFavoriteImage().getRating();
		}
		// Example: ratings 4 and 2 give diff 2 - 4 = -2, so the result is -1 and the higher-rated
		// image comes first.
		float diff = otherRating - myRating;
		int i;
		if (diff == 0) {
			i = 0;
		} else if (diff < 0) {
			i = -1;
		} else {
			i = 1;
		}
		return i == 0 ? super.compare(imageData, imageData2) : i;
	}
}
