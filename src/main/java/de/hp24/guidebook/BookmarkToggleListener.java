/*
 * Receives a request to flip the bookmark state of one item.
 */
package de.hp24.guidebook;

import de.hp24.dao.feed.KnownFeedItem;

public interface BookmarkToggleListener {
	void onBookmarkToggle(KnownFeedItem knownFeedItem);
}
