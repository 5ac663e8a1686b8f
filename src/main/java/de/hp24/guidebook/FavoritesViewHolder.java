/*
 * Fills the shared card from a stored item, whose own favorite flag drives the bookmark icon.
 */
package de.hp24.guidebook;

import android.view.View;

import de.hp24.dao.feed.KnownFeedItem;

public class FavoritesViewHolder extends BaseCardViewHolder {

	public FavoritesViewHolder(View itemView) {
		super(itemView);
	}

	public void update(KnownFeedItem knownFeedItem) {
		super.update(knownFeedItem.getTitle(), knownFeedItem.getCategory(), knownFeedItem.getThumbnail(), knownFeedItem.getReadingTime(), knownFeedItem.isFavorite());
	}
}
