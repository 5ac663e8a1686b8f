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
import de.hp24.feed.FeedItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianService;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Blog or guide tab. Loads its feed once, pull-to-refresh reloads it bypassing the cache. The
 * bookmark icons follow the FavoritesHolder of GuidebookActivity while the fragment is started.
 */
public class FeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ListItemSelectedListener<FeedItem> {

	public static final String FEED_BLOG = "blog";
	public static final String FEED_GUIDEBOOK = "guidebook";
	private static final String ARG_FEED = "feed";

	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private FeedItemAdapter feedItemAdapter;
	private FavoritesHolder favoritesHolder;
	private List<FeedItem> feedItems = new ArrayList<>();
	private boolean loaded;

	public static FeedFragment newInstance(String feed) {
		Bundle args = new Bundle();
		args.putString(ARG_FEED, feed);
		FeedFragment fragment = new FeedFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recycle_view_refresh_fragment, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		view.findViewById(R.id.emptyState).setVisibility(View.GONE);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		FragmentActivity activity = getActivity();
		if (activity instanceof GuidebookActivity) {
			favoritesHolder = ((GuidebookActivity) activity).getFavoritesHolder();
		} else {
			throw new RuntimeException("Not in " + GuidebookActivity.class);
		}
		feedItemAdapter = new FeedItemAdapter(feedItems, this, favoritesHolder);
		recyclerView.setAdapter(feedItemAdapter);
		favoritesHolder.registerBookmarkObserver(feedItemAdapter);
		if (!loaded) {
			loadData(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		favoritesHolder.unregisterBookmarkObserver(feedItemAdapter);
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	private void loadData(boolean forceReload) {
		String cacheControl = forceReload ? WeddianService.NO_CACHE : null;
		WeddianService service = WeddianServiceGenerator.create(getActivity());
		Call<List<FeedItem>> call = FEED_BLOG.equals(getArguments().getString(ARG_FEED))
				? service.getBlogFeed(cacheControl, null) : service.getGuidebookFeed(cacheControl);
		swipeRefreshLayout.setRefreshing(true);
		call.enqueue(new UiThreadCallback<List<FeedItem>>(getActivity()) {
			@Override
			public void onFailureOnUiThread(Call<List<FeedItem>> call, Throwable t) {
				if (isAdded()) {
					swipeRefreshLayout.setRefreshing(false);
					super.onFailureOnUiThread(call, t);
				}
			}

			@Override
			public void onResponseOnUiThread(Call<List<FeedItem>> call, Response<List<FeedItem>> response) {
				swipeRefreshLayout.setRefreshing(false);
				if (response.body() != null) {
					loaded = true;
					feedItems = response.body();
					if (feedItemAdapter != null) {
						feedItemAdapter.setFeedItems(feedItems);
					}
				}
			}
		});
	}

	@Override
	public void onListItemSelected(FeedItem item) {
		Intent intent = new Intent(getActivity(), ItemDisplayActivity.class);
		intent.putExtra(ItemDisplayActivity.EXTRA_ID, item.getId());
		intent.putExtra(ItemDisplayActivity.EXTRA_TITLE, item.getTitle());
		startActivity(intent);
	}
}
