package de.hp24.guidebook;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.dao.DaoManager;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.feed.FeedItem;
import de.hp24.utils.Analytics;
import de.hp24.utils.ToolbarActivity;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.text.DateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows one blog or guide article, fetched by id. A loaded article is stored as read in SQLite and
 * can be bookmarked from the toolbar. Opened from a notification, going back leads to the
 * guidebook instead of leaving the app.
 */
public class ItemDisplayActivity extends ToolbarActivity {

	public static final String EXTRA_ID = "EXTRA_ID";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_FROM_NOTIFICATION = "fromNotification";

	private String id;
	private boolean fromNotification;
	private DaoManager daoManager;
	private FavoritesHolder favoritesHolder;
	private KnownFeedItem knownFeedItem;
	private View progressBar;
	private View content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_item_display_activity);
		progressBar = findViewById(R.id.progressBar);
		content = findViewById(R.id.d_article);
		id = getIntent().getStringExtra(EXTRA_ID);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		fromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
		setupToolbar(title, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		daoManager = DaoManager.with(this);
		favoritesHolder = new FavoritesHolder(this);
		if (fromNotification) {
			Analytics.with(this).sendFeedEvent(title);
		}
		loadData();
	}

	private void loadData() {
		progressBar.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		WeddianServiceGenerator.create(this).getFeedItem(id).enqueue(new UiThreadCallback<FeedItem>(this, progressBar) {
			@Override
			public void onResponseOnUiThread(Call<FeedItem> call, Response<FeedItem> response) {
				FeedItem feedItem = response.body();
				if (feedItem == null) {
					Toast.makeText(ItemDisplayActivity.this, "Artikel kann nicht geladen werden", Toast.LENGTH_SHORT).show();
					return;
				}
				showFeedItem(feedItem);
				markAsRead(feedItem);
				Analytics.with(ItemDisplayActivity.this).sendFeedItem("blogRatgeber/" + feedItem.getId());
			}
		});
	}

	private void showFeedItem(FeedItem feedItem) {
		content.setVisibility(View.VISIBLE);
		setTitle(feedItem.getTitle());
		ImageView image = (ImageView) findViewById(R.id.d_article_image);
		if (!TextUtils.isEmpty(feedItem.getThumbnail())) {
			Picasso.with(this).load(feedItem.getThumbnail()).into(image);
		} else {
			image.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.d_article_title)).setText(feedItem.getTitle());
		String readingTime = getResources().getQuantityString(R.plurals.reading_time, feedItem.getReadingTime(), feedItem.getReadingTime());
		String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(feedItem.getCreated()));
		((TextView) findViewById(R.id.d_article_info)).setText(date + " · " + readingTime);
		TextView text = (TextView) findViewById(R.id.d_article_text);
		text.setText(fromHtml(feedItem.getContent() != null ? feedItem.getContent() : ""));
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@SuppressWarnings("deprecation")
	private static Spanned fromHtml(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html);
	}

	/**
	 * Keeps the bookmark state of a known item; the read time becomes now.
	 */
	private void markAsRead(FeedItem feedItem) {
		KnownFeedItem item = daoManager.selectKnownFeedItem(feedItem.getId());
		if (item == null) {
			item = new KnownFeedItem();
		}
		FeedItemUtils.updateFromFeedItem(item, feedItem);
		daoManager.updateKnownFeedItem(item);
		knownFeedItem = item;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.d_item_display_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem bookmark = menu.findItem(R.id.d_action_bookmark);
		bookmark.setVisible(knownFeedItem != null);
		if (knownFeedItem != null) {
			bookmark.setIcon(knownFeedItem.isFavorite() ? R.drawable.ic_bookmark_24dp : R.drawable.ic_bookmark_outline_24dp);
			bookmark.setTitle(knownFeedItem.isFavorite() ? "Lesezeichen entfernen" : "Lesezeichen setzen");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.d_action_bookmark && knownFeedItem != null) {
			favoritesHolder.onBookmarkToggle(knownFeedItem);
			knownFeedItem = daoManager.selectKnownFeedItem(knownFeedItem.getId());
			Toast.makeText(this, knownFeedItem.isFavorite() ? "Zu den Lesezeichen hinzugefügt" : "Aus den Lesezeichen entfernt", Toast.LENGTH_SHORT).show();
			invalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (fromNotification && isTaskRoot()) {
			startActivity(new Intent(this, GuidebookActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
