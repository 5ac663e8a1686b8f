/*
 * Fills a card from a feed item through BaseCardViewHolder, hides the card's bookmark button, and
 * shows the creation date in medium style only when displayDate is set.
 */
package de.hp24.fotostories;

import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.feed.FeedItem;
import de.hp24.guidebook.BaseCardViewHolder;

import java.text.DateFormat;
import java.util.Date;

public class FotostoriesViewHolder extends BaseCardViewHolder {
	private boolean displayDate;
	/**
	 * Each holder has its own formatter, using the default locale's medium date style.
	 */
	private DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private TextView date;

	public FotostoriesViewHolder(View itemView, boolean displayDate) {
		super(itemView);
		this.displayDate = displayDate;
		date = (TextView) itemView.findViewById(R.id.cardViewDate);

		getBookmarkButton().setVisibility(View.GONE);
	}

	public void update(FeedItem feedItem) {
		super.update(feedItem.getTitle(), feedItem.getCategory(), feedItem.getThumbnail(), feedItem.getReadingTime(), false);
		date.setVisibility(displayDate ? View.VISIBLE : View.GONE);
		if (displayDate) {
			// getCreated() goes straight into Date(long), so it must be milliseconds since the
			// epoch.
			date.setText(df.format(new Date(feedItem.getCreated())));
		}
	}
}
