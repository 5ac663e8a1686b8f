/*
 * Loads feed items of the "Fotostories" category and shows them in a pull-to-refresh list. Loading
 * starts without forcing a reload in onCreate, and a swipe starts it again with a forced reload.
 * Each successful response replaces the list's adapter with a new FotostoriesAdapter, and this
 * activity is that adapter's selection listener. Tapping an item opens ItemDisplayActivity with
 * the item's id and title.
 */
package de.hp24.fotostories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.teldalia.hp24.R;
import de.hp24.feed.FeedItem;
import de.hp24.guidebook.ItemDisplayActivity;
import de.hp24.utils.Analytics;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FotostoriesActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, ListItemSelectedListener<FeedItem> {
	private SwipeRefreshLayout swipeRefreshLayout;
	private View progressBar;
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycler_view_with_refresh_loader);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setEnabled(true);

		progressBar = findViewById(R.id.progressBar);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		setupToolbar(R.string.title_fotostories, R.string.desc_fotostories_short);

		loadData(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.with(this).sendFotostories();
	}

	/**
	 * When forceReload is true, "no-cache" is passed as the first argument to getBlogFeed,
	 * otherwise null; onCreate passes false and onRefresh passes true.
	 */
	private void loadData(boolean forceReload) {
		final Call<List<FeedItem>> feedCall = WeddianServiceGenerator.create(this).getBlogFeed(forceReload ? "no-cache" : null, "Fotostories");
		feedCall.enqueue(new UiThreadCallback<List<FeedItem>>(this, progressBar) {
			@Override
			public void onFailureOnUiThread(Call<List<FeedItem>> call, Throwable t) {
				// The refresh indicator is stopped on both the failure and the success path, so a
				// failed swipe does not leave it spinning.
				swipeRefreshLayout.setRefreshing(false);
				super.onFailureOnUiThread(call, t);
			}
			@Override
			public void onResponseOnUiThread(Call<List<FeedItem>> call, Response<List<FeedItem>> response) {
				swipeRefreshLayout.setRefreshing(false);
				recyclerView.setVisibility(View.VISIBLE);
				// A new adapter is built for every response, so a refresh fully replaces the
				// previous items rather than merging with them.
				recyclerView.setAdapter(new FotostoriesAdapter(response.body(), FotostoriesActivity.this));
			}
		});
	}

	@Override
	public void onListItemSelected(FeedItem feedItem) {
		Intent intent = new Intent(this, ItemDisplayActivity.class);
		intent.putExtra("EXTRA_ID", feedItem.getId());
		intent.putExtra("EXTRA_TITLE", feedItem.getTitle());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}
}
