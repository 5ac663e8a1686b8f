package de.hp24.serviceprovider.user;

import android.content.Context;

import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.bookmark.BookmarkValueListener;
import de.hp24.serviceprovider.bookmark.BookmarkedServiceProvider;

/**
 * Bookmark listener for user-created service providers: copies category, name and subtitle from
 * the bookmark data and always marks the entry as own.
 */
public class OwnBookmarkValueListener extends BookmarkValueListener {

	public OwnBookmarkValueListener(Context context, ParcelableServiceProvider bookmarkData) {
		super(context, bookmarkData);
	}

	@Override
	protected void processBookmarkedServiceProvider(BookmarkedServiceProvider bookmarkedServiceProvider, boolean createBookmark) {
		// The bookmarked flag is only set when creating; the new provider's node already exists
		// but is not yet own. An existing own entry keeps its current flag.
		if (createBookmark || !bookmarkedServiceProvider.isOwn()) {
			bookmarkedServiceProvider.setBookmarked(true);
		}
		bookmarkedServiceProvider.setSelectedCategory(bookmarkData.getCategory());
		bookmarkedServiceProvider.setName(bookmarkData.getName());
		bookmarkedServiceProvider.setSubtitle(bookmarkData.getSubtitle());
		bookmarkedServiceProvider.setOwn(true);
	}
}
