/*
 * Resolves a topic gallery from the intent's id, which may come from an app index link, fetches
 * that topic's image list, sorts it with favourite data, and shows it in a grid. A tap opens
 * GalleryActivity with the whole sorted list as JSON and the tapped image's name. A view is
 * recorded with the app index from onStart to onStop. topicGallery is set in onCreate, before
 * onStart, reloadData and onItemClick use it.
 */
package de.hp24.gallery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.InternetUtils;
import de.hp24.utils.JsonUtils;
import de.hp24.utils.Reloadable;
import de.hp24.utils.appindex.AppIndexCategory;
import de.hp24.utils.appindex.AppIndexHelper;
import de.hp24.utils.appindex.AppIndexIdResult;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GalleryGridActivity extends Activity implements AdapterView.OnItemClickListener, Reloadable {

	public static final String EXTRA_GALLERY_ID = "galleryId";
	private GalleryAdapter galleryAdapter;
	private List<ImageDataFavorite> sortedImages;
	private TopicGallery topicGallery;
	private AppIndexHelper appIndexHelper;
	private Action viewAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.gallery_grid);

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		GridView galleryGrid = (GridView) findViewById(R.id.gallery_grid);
		galleryAdapter = new GalleryAdapter(this);
		galleryGrid.setAdapter(galleryAdapter);
		galleryGrid.setOnItemClickListener(this);

		appIndexHelper = AppIndexHelper.with(this);

		processIntent(getIntent());
	}

	private void processIntent(Intent intent) {
		AppIndexIdResult result = AppIndexHelper.extractIdFromIntent(intent, EXTRA_GALLERY_ID);
		loadImages(result);
	}

	private void loadImages(AppIndexIdResult results) {
		topicGallery = ImageGallery.with(this).getTopicGalleryById(results.getId());
		setTitle(topicGallery.getName());
		// The slow-connection warning toast appears only when a network is available but it is not
		// wifi.
		if (InternetUtils.isNetworkAvailable(this) && !InternetUtils.hasWifiConnection(this)) {
			Toast.makeText(this, "Langsame Verbindung. Anzeige der Bilder kann lange dauern.", Toast.LENGTH_LONG).show();
		}

		reloadData();

		// The analytics call is sent only when the id came from an app index link.
		if (results.isAppIndexId()) {
			Analytics.with(this).sendAppIndexCall(topicGallery.getName(), AppIndexCategory.GALLERY);
		}
	}

	@Override
	public void reloadData() {
		final Call<ImageDataList> imageDataListCall = WeddianServiceGenerator.createGalleryService(this).getImagesForTopic(topicGallery.getUrl());
		imageDataListCall.enqueue(new UiThreadCallback<ImageDataList>(this) {
			@Override
			public void onFailureOnUiThread(Call<ImageDataList> call, Throwable t) {
				// The activity is passed both as the context and as the Reloadable given to the
				// error handler.
				InternetUtils.handleInternetError(GalleryGridActivity.this, GalleryGridActivity.this);
			}

			@Override
			public void onResponseOnUiThread(Call<ImageDataList> call, Response<ImageDataList> response) {
				GalleryResult result = new GalleryResult(topicGallery, response.body());
				// The sorted list is kept so onItemClick sends the pager the same order the grid
				// shows, which keeps positions and the start image lookup consistent.
				sortedImages = ImageDataFavoriteBuilder.getSortedImages(GalleryGridActivity.this, result);
				galleryAdapter.updateImages(sortedImages);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.with(this).galleryStart(topicGallery.getName());

		// The returned action is stored so onStop ends the same recorded view.
		viewAction = appIndexHelper.recordView(topicGallery.getId(), topicGallery.getName() + " Bildergalerie", AppIndexCategory.GALLERY);
	}

	@Override
	protected void onStop() {
		appIndexHelper.recordViewEnd(viewAction);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The item is looked up by position, since the adapter's ids are all 0.
		GalleryAdapter adapter = (GalleryAdapter) adapterView.getAdapter();
		final ImageDataFavorite selectedItem = adapter.getImageDataFavorite(position);
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra(GalleryActivity.EXTRA_TOPIC_URL, topicGallery.getUrl());
		intent.putExtra(GalleryActivity.EXTRA_START_IMAGE, selectedItem.getImageData().getName());
		// The entire sorted list travels to GalleryActivity as one JSON string, which it reads
		// back with JsonUtils.deserializeList.
		intent.putExtra(GalleryActivity.EXTRA_IMAGE_LIST, JsonUtils.serialize(sortedImages));
		intent.putExtra(GalleryActivity.EXTRA_TOPIC_NAME, getTitle());
		startActivity(intent);
	}
}
