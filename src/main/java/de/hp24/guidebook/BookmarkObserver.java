/*
 * Notified of favorites changes, either for one row by list position and change type or for the
 * whole replaced list.
 */
package de.hp24.guidebook;

import de.hp24.dao.feed.KnownFeedItem;

import java.util.List;

public interface BookmarkObserver {
	enum ChangeType {
		ADDED, REMOVED, CHANGED
	}

	void bookmarkChanged(int bookmarkPosition, ChangeType changeType, KnownFeedItem knownFeedItem);

	void dataSetChanged(List<KnownFeedItem> allFavorites);
}
