/*
 * Shows the bookmarked items as cards: a row tap goes to the selection listener, and the bookmark
 * button goes to the toggle listener. The adapter holds the same list object that FavoritesHolder
 * edits in place, so positions reported through bookmarkChanged index directly into what is shown.
 * dataSetChanged swaps in a new list when the holder reloads.
 */
package de.hp24.guidebook;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesViewHolder> {

	private List<KnownFeedItem> favorites;
	private ListItemSelectedListener<KnownFeedItem> listItemSelectedListener;
	private BookmarkToggleListener bookmarkToggleListener;

	public FavoritesAdapter(List<KnownFeedItem> favorites, ListItemSelectedListener<KnownFeedItem> listItemSelectedListener, BookmarkToggleListener bookmarkToggleListener) {
		this.favorites = favorites;
		this.listItemSelectedListener = listItemSelectedListener;
		this.bookmarkToggleListener = bookmarkToggleListener;
	}

	@Override
	public FavoritesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guidebook_favorite_item, parent, false);
		return new FavoritesViewHolder(view);
	}

	/**
	 * The fragment uses this to switch between the list and its empty-state view.
	 */
	public boolean isEmpty() {
		return favorites.isEmpty();
	}

	@Override
	public void onBindViewHolder(FavoritesViewHolder holder, int position) {
		final KnownFeedItem knownFeedItem = favorites.get(position);
		holder.update(knownFeedItem);
		// Listeners are set again on every bind because the holder may now show a different item,
		// and each listener captures the item bound here.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listItemSelectedListener.onListItemSelected(knownFeedItem);
			}
		});

		holder.getBookmarkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookmarkToggleListener.onBookmarkToggle(knownFeedItem);
			}
		});
	}

	@Override
	public int getItemCount() {
		return favorites.size();
	}

	/**
	 * Only maps the change type to the matching RecyclerView notification. The shared list has
	 * already been changed in place by FavoritesHolder, and knownFeedItem is not read.
	 */
	public void bookmarkChanged(int bookmarkPosition, BookmarkObserver.ChangeType changeType, KnownFeedItem knownFeedItem) {
		switch (changeType) {
			case ADDED:
				notifyItemInserted(bookmarkPosition);
				break;
			case REMOVED:
				notifyItemRemoved(bookmarkPosition);
				break;
			case CHANGED:
				notifyItemChanged(bookmarkPosition);
				break;
		}
	}

	public void dataSetChanged(List<KnownFeedItem> allFavorites) {
		this.favorites = allFavorites;
		notifyDataSetChanged();
	}
}
