/*
 * Shows the bookmark tab. In onStart the fragment takes the host activity's FavoritesHolder,
 * builds an adapter over its favorites list, and registers itself as an observer until onStop.
 * Each change the holder reports is forwarded to the adapter and then followed by a check that
 * shows either the list or an empty-state view. Tapping a row opens that item in
 * ItemDisplayActivity.
 */
package de.hp24.guidebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.List;

public class FavoritesFeedFragment extends Fragment implements BookmarkObserver, ListItemSelectedListener<KnownFeedItem> {

	private RecyclerView recyclerView;
	private View emptyState;
	private FavoritesAdapter favoritesAdapter;
	private FavoritesHolder favoritesHolder;

	/**
	 * The argument bundle stays empty, and the fragment reads no arguments.
	 */
	public static FavoritesFeedFragment newInstance() {
		Bundle args = new Bundle();
		FavoritesFeedFragment fragment = new FavoritesFeedFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recycle_view_refresh_fragment, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		emptyState = view.findViewById(R.id.emptyState);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		// Swipe-to-refresh is turned off, so this list changes only through FavoritesHolder
		// callbacks.
		swipeRefreshLayout.setEnabled(false);
		return view;
	}

	/**
	 * Only a GuidebookActivity can supply the holder, and any other host makes onStart throw.
	 */
	private void initFavoritesHolder() {
		FragmentActivity activity = getActivity();
		if (activity instanceof GuidebookActivity) {
			favoritesHolder = ((GuidebookActivity)activity).getFavoritesHolder();
		} else {
			throw new RuntimeException("Not in "+GuidebookActivity.class);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initFavoritesHolder();
		// A new adapter is built on each start so that it picks up the holder's current list. The
		// holder also serves as the bookmark toggle listener, so button taps go straight to it.
		favoritesAdapter = new FavoritesAdapter(favoritesHolder.getAllFavorites(), this, favoritesHolder);
		recyclerView.setAdapter(favoritesAdapter);
		favoritesHolder.registerBookmarkObserver(this);
		updateEmptyState();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Matches the registration in onStart, so a stopped fragment receives no further
		// callbacks.
		favoritesHolder.unregisterBookmarkObserver(this);
	}

	@Override
	public void onListItemSelected(KnownFeedItem item) {
		Intent intent = new Intent(getActivity(), ItemDisplayActivity.class);
		// These extra keys must match the ones ItemDisplayActivity reads.
		intent.putExtra("EXTRA_ID", item.getId());
		intent.putExtra("EXTRA_TITLE", item.getTitle());
		startActivity(intent);
	}

	@Override
	public void bookmarkChanged(int bookmarkPosition, ChangeType changeType, KnownFeedItem knownFeedItem) {
		favoritesAdapter.bookmarkChanged(bookmarkPosition, changeType, knownFeedItem);
		updateEmptyState();
	}

	@Override
	public void dataSetChanged(List<KnownFeedItem> allFavorites) {
		favoritesAdapter.dataSetChanged(allFavorites);
		updateEmptyState();
	}

	private void updateEmptyState() {
		if (favoritesAdapter.isEmpty()) {
			emptyState.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyState.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}
}
