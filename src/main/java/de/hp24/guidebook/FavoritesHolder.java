/*
 * Keeps bookmark state in memory and in the database behind DaoManager. updateData fills an id map
 * that isFavorite uses, reloads the favorites list and reports the whole list to observers.
 * onBookmarkToggle flips one item, saves it and edits the favorites list in place. It reports the
 * single insert, change or removal with its position, so observers holding the same list can
 * update just that row.
 */
package de.hp24.guidebook;

import android.content.Context;

import de.hp24.dao.DaoManager;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.utils.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesHolder implements BookmarkToggleListener {

	private DaoManager daoManager;
	private Map<String, KnownFeedItem> knownFeedItemMap = new HashMap<>();
	private List<KnownFeedItem> allFavorites = new ArrayList<>();
	private List<BookmarkObserver> bookmarkObservers = new ArrayList<>();
	private Context context;

	public FavoritesHolder(Context context) {
		this.context = context;
		daoManager = DaoManager.with(context);
	}

	public void updateData() {
		List<KnownFeedItem> knownFeedItems = daoManager.selectAllKnownFeedItems(); // TODO: performance?
		for (KnownFeedItem knownFeedItem : knownFeedItems) {
			knownFeedItemMap.put(knownFeedItem.getId(), knownFeedItem);
		}
		allFavorites = daoManager.selectAllFavoriteKnownFeedItems();
		notifyObserversDataSetChanged();
	}

	public boolean isFavorite(String id) {
		KnownFeedItem item = knownFeedItemMap.get(id);
		return item != null && item.isFavorite();
	}

	public void registerBookmarkObserver(BookmarkObserver bookmarkObserver) {
		bookmarkObservers.add(bookmarkObserver);
	}

	public void unregisterBookmarkObserver(BookmarkObserver bookmarkObserver) {
		bookmarkObservers.remove(bookmarkObserver);
	}

	@Override
	public void onBookmarkToggle(KnownFeedItem knownFeedItem) {
		// Prefers the stored copy so its saved fields are kept. The passed item is used only when
		// nothing is stored under that id.
		KnownFeedItem myKnownFeedItem = daoManager.selectKnownFeedItem(knownFeedItem.getId());
		if (myKnownFeedItem == null) {
			myKnownFeedItem = knownFeedItem;
		}
		myKnownFeedItem.setFavorite(!myKnownFeedItem.isFavorite());
		// Only switching a bookmark on stamps the read time with the current time and sends an
		// analytics event.
		if (myKnownFeedItem.isFavorite()) {
			myKnownFeedItem.setRead(System.currentTimeMillis()); // TODO: umdenken, bookmarkDate?
			Analytics.with(context).sendBookmark(myKnownFeedItem.getTitle());
		}
		daoManager.updateKnownFeedItem(myKnownFeedItem);
		knownFeedItemMap.put(myKnownFeedItem.getId(), myKnownFeedItem);
		// Linear search by id for the item's position in the favorites list, left at -1 when the
		// item is absent.
		int position = -1;
		for (int x = 0; x < allFavorites.size(); x++) {
			KnownFeedItem item = allFavorites.get(x);
			if (item.getId().equals(myKnownFeedItem.getId())) {
				position = x;
				break;
			}
		}
		// An unlisted item that is now a favorite is inserted at 0 and reported as ADDED at 0. A
		// listed favorite is replaced in place and reported as CHANGED. Unbookmarking an item at
		// position 3 removes it and reports REMOVED at 3, and unbookmarking an unlisted item
		// reports nothing.
		if (myKnownFeedItem.isFavorite()) {
			if (position == -1) {
				allFavorites.add(0, myKnownFeedItem);
				notifyObservers(0, BookmarkObserver.ChangeType.ADDED, myKnownFeedItem);
			} else {
				allFavorites.set(position, myKnownFeedItem);
				notifyObservers(position, BookmarkObserver.ChangeType.CHANGED, myKnownFeedItem);
			}
		} else {
			if (position != -1) {
				allFavorites.remove(position);
				notifyObservers(position, BookmarkObserver.ChangeType.REMOVED, myKnownFeedItem);
			}
		}
	}

	private void notifyObservers(int position, BookmarkObserver.ChangeType changeType, KnownFeedItem knownFeedItem) {
		for (BookmarkObserver bookmarkObserver : bookmarkObservers) {
			bookmarkObserver.bookmarkChanged(position, changeType, knownFeedItem);
		}
	}

	private void notifyObserversDataSetChanged() {
		for (BookmarkObserver bookmarkObserver : bookmarkObservers) {
			bookmarkObserver.dataSetChanged(allFavorites);
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see later in-place edits.
	 */
	public List<KnownFeedItem> getAllFavorites() {
		return allFavorites;
	}
}
