/*
 * Binds a list of feed items, fixed at construction, to card views inflated from a shared card
 * layout. Every holder is created with date display on. A click on any row is passed as its
 * FeedItem to the listener given at construction.
 */
package de.hp24.fotostories;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.feed.FeedItem;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.List;

public class FotostoriesAdapter extends RecyclerView.Adapter<FotostoriesViewHolder> {
	private List<FeedItem> feedItems;
	private ListItemSelectedListener<FeedItem> feedItemListItemSelectedListener;

	public FotostoriesAdapter(List<FeedItem> feedItems, ListItemSelectedListener<FeedItem> listItemSelectedListener) {
		this.feedItems = feedItems;
		this.feedItemListItemSelectedListener = listItemSelectedListener;
	}

	@Override
	public FotostoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guidebook_favorite_item, parent, false);
		// Passing true makes every card in this list show the item's creation date.
		return new FotostoriesViewHolder(view, true);
	}

	@Override
	public void onBindViewHolder(FotostoriesViewHolder holder, int position) {
		final FeedItem feedItem = feedItems.get(position);
		holder.update(feedItem);

		// The click listener is set again on every bind, because a recycled holder would otherwise
		// keep the listener, and thus the item, from its earlier position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedItemListItemSelectedListener.onListItemSelected(feedItem);
			}
		});
	}

	@Override
	public int getItemCount() {
		return feedItems.size();
	}
}
