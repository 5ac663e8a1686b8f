/*
 * Binds a feed item to the shared card, taking the bookmark state from FavoritesHolder by id and
 * optionally showing the creation date.
 */
package de.hp24.guidebook;

import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.feed.FeedItem;

import java.text.DateFormat;
import java.util.Date;

public class FeedItemViewHolder extends BaseCardViewHolder {

	private TextView date;
	private TextView authorText;
	private FavoritesHolder favoritesHolder;
	private boolean displayDate;
	/**
	 * Uses the medium date style of the default locale.
	 */
	private DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

	public FeedItemViewHolder(View itemView, FavoritesHolder favoritesHolder, boolean displayDate) {
		super(itemView);
		this.favoritesHolder = favoritesHolder;
		this.displayDate = displayDate;
		date = (TextView) itemView.findViewById(R.id.cardViewDate);
	}

	public void update(FeedItem feedItem) {
		super.update(feedItem.getTitle(), feedItem.getCategory(), feedItem.getThumbnail(), feedItem.getReadingTime(), favoritesHolder.isFavorite(feedItem.getId()));
		// Visibility is set on every bind so that a recycled holder keeps no stale setting.
		// getCreated is read as milliseconds since the epoch.
		date.setVisibility(displayDate ? View.VISIBLE : View.GONE);
		if (displayDate) {
			date.setText(df.format(new Date(feedItem.getCreated())));
		}
	}
}
