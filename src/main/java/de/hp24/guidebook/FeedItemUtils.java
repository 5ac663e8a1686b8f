/*
 * Copies a feed item's id, thumbnail, category, title, reading time and word count into a
 * KnownFeedItem and stamps its read time with the current time.
 */
package de.hp24.guidebook;

import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.feed.FeedItem;

public class FeedItemUtils {

	public static void updateFromFeedItem(KnownFeedItem knownFeedItem, FeedItem feedItem) {
		knownFeedItem.setId(feedItem.getId());
		knownFeedItem.setRead(System.currentTimeMillis());
		knownFeedItem.setThumbnail(feedItem.getThumbnail());
		knownFeedItem.setCategory(feedItem.getCategory());
		knownFeedItem.setTitle(feedItem.getTitle());
		knownFeedItem.setReadingTime(feedItem.getReadingTime());
		knownFeedItem.setWords(feedItem.getWords());
	}
}
