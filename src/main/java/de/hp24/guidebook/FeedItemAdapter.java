/*
 * Shows feed items as dated cards and asks FavoritesHolder for each row's bookmark state. A
 * bookmark tap builds a KnownFeedItem from the feed item, hands it to the holder and redraws that
 * row. As a BookmarkObserver, the adapter redraws the row whose id matches a reported change, or
 * every row when the favorites list is reloaded.
 */
package de.hp24.guidebook;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.feed.FeedItem;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.List;

public class FeedItemAdapter extends RecyclerView.Adapter<FeedItemViewHolder> implements BookmarkObserver {

	private List<FeedItem> feedItems;
	private ListItemSelectedListener<FeedItem> feedItemListItemSelectedListener;
	private FavoritesHolder favoritesHolder;

	public FeedItemAdapter(List<FeedItem> feedItems, ListItemSelectedListener<FeedItem> feedItemListItemSelectedListener, FavoritesHolder favoritesHolder) {
		this.feedItems = feedItems;
		this.feedItemListItemSelectedListener = feedItemListItemSelectedListener;
		this.favoritesHolder = favoritesHolder;
	}

	@Override
	public FeedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guidebook_favorite_item, parent, false);
		// Passing true makes every row show its date.
		return new FeedItemViewHolder(view, favoritesHolder, true);
	}

	@Override
	public void onBindViewHolder(final FeedItemViewHolder holder, int position) {
		final FeedItem feedItem = feedItems.get(position);
		holder.update(feedItem);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedItemListItemSelectedListener.onListItemSelected(feedItem);
			}
		});
		holder.getBookmarkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new KnownFeedItem carries the feed item's fields, and FavoritesHolder uses its
				// stored copy instead when one exists.
				KnownFeedItem knownFeedItem = new KnownFeedItem();
				FeedItemUtils.updateFromFeedItem(knownFeedItem, feedItem);
				favoritesHolder.onBookmarkToggle(knownFeedItem);
				// The position is read at click time because the row may have moved since it was
				// bound.
				notifyItemChanged(holder.getAdapterPosition());
			}
		});
	}

	public void setFeedItems(List<FeedItem> feedItems) {
		this.feedItems = feedItems;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return feedItems.size();
	}

	@Override
	public void bookmarkChanged(int bookmarkPosition, ChangeType changeType, KnownFeedItem knownFeedItem) {
		for (int position = 0; position < feedItems.size(); position++) {
			FeedItem feedItem = feedItems.get(position);
			if (feedItem.getId().equals(knownFeedItem.getId())) {
				notifyItemChanged(position);
				break;
			}
		}
	}

	@Override
	public void dataSetChanged(List<KnownFeedItem> allFavorites) {
		// Refreshes every feed row, so rows that just stopped being favorites are redrawn too.
		notifyDataSetChanged();
	}
}
