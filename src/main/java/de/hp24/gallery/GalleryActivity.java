/*
 * Shows a swipeable full-screen pager over an image list that arrives as JSON in the intent,
 * starting at the named image. The action bar overlays the images and starts hidden;
 * ActionBarStatusHandler keeps image_action_bar in step with it. Each page change loads that
 * image's favourite record from DaoManager, or makes an unsaved default one. The record is held in
 * favoriteImage, which the rating listener and the comment dialog both read and write back through
 * updateFavoriteImage.
 */
package de.hp24.gallery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.dao.DaoManager;
import de.hp24.utils.JsonUtils;

import java.util.List;

public class GalleryActivity extends Activity implements ViewPager.OnPageChangeListener, RatingBar.OnRatingBarChangeListener {

	public static final String EXTRA_IMAGE_LIST = "imageList";
	public static final String EXTRA_START_IMAGE = "startImage";
	public static final String EXTRA_TOPIC_NAME = "topicName";
	public static final String EXTRA_TOPIC_URL = "topicUrl";

	private ViewPager viewPager;
	private GalleryPageAdapter galleryPageAdapter;
	private ActionBar actionBar;
	private ActionBarStatusHandler statusHandler;
	private DaoManager daoManager;
	private TextView userComment;
	private RatingBar ratingBar;
	private FavoriteImage favoriteImage;
	private String topicUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView; the overlay lets images draw beneath the
		// action bar.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.gallery);

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gallery_actionbar_background));
		actionBar.hide();
		viewPager = (ViewPager) findViewById(R.id.pager);

		// The bar was hidden just before this, so the handler's constructor makes the attached
		// view start invisible.
		statusHandler = new ActionBarStatusHandler(actionBar, findViewById(R.id.image_action_bar));

		daoManager = new DaoManager(this);

		userComment = (TextView) findViewById(R.id.user_comment);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		// The listener is registered before processIntent, whose onPageSelected call runs
		// setRating; the fromUser check in onRatingChanged keeps that programmatic change from
		// being saved.
		ratingBar.setOnRatingBarChangeListener(this);

		processIntent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallery_menu, menu);
		menu.findItem(R.id.action_info).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
				builder.setTitle(R.string.gallery_copyright_title);
				int currentItem = viewPager.getCurrentItem();
				ImageData imageData = galleryPageAdapter.getImageData(currentItem);
				builder.setMessage(imageData.getCopyright());
				builder.setNeutralButton(android.R.string.ok, SimpleDialogCloseHandler.INSTANCE);
				builder.create().show();
				return true;
			}
		});
		menu.findItem(R.id.action_edit).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
				builder.setTitle(R.string.gallery_comment_title);
				final EditText editText = new EditText(GalleryActivity.this);
				// favoriteImage may be the unsaved default for this page, so the comment can be
				// null and the field starts empty.
				editText.setText(favoriteImage.getComment());
				editText.setMaxLines(3);
				builder.setView(editText);
				builder.setNegativeButton(android.R.string.cancel, SimpleDialogCloseHandler.INSTANCE);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						favoriteImage.setComment(editText.getText().toString());
						// The record is written even if it was only the default, so a comment on
						// an image with no rating is also passed to updateFavoriteImage.
						daoManager.updateFavoriteImage(favoriteImage);
						updateUserData();
						dialogInterface.dismiss();
					}
				});
				builder.create().show();
				return true;
			}
		});
		return true;
	}

	private void processIntent() {
		Intent intent = getIntent();
		topicUrl = intent.getStringExtra(EXTRA_TOPIC_URL);
		final String startImage = intent.getStringExtra(EXTRA_START_IMAGE);
		setTitle(intent.getStringExtra(EXTRA_TOPIC_NAME));

		List<ImageDataFavorite> list = JsonUtils.deserializeList(intent.getStringExtra(EXTRA_IMAGE_LIST), ImageDataFavorite.class);

		final int startImagePosition = ImageDataFavoriteBuilder.findPositionByName(list, startImage);

		galleryPageAdapter = new GalleryPageAdapter(this, list, statusHandler, intent.getStringExtra(EXTRA_TOPIC_NAME));

		viewPager.setAdapter(galleryPageAdapter);
		viewPager.setCurrentItem(startImagePosition);
		// The listener is attached after setCurrentItem, so the start page sends no callback;
		// calling onPageSelected directly loads the first image's comment and rating.
		viewPager.setOnPageChangeListener(this);
		onPageSelected(startImagePosition);
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {
	}

	@Override
	public void onPageSelected(int position) {
		ImageData imageData = galleryPageAdapter.getImageData(position);
		favoriteImage = daoManager.selectFavoriteImage(imageData.getName());
		if (favoriteImage == null) {
			// The default has a null comment and rating 0 and exists only in memory until the user
			// rates or comments.
			favoriteImage = new FavoriteImage(imageData.getName(), topicUrl, null, 0);
			// With no record, the attached view stays visible only while the action bar is
			// showing; with a record, it is always shown.
			statusHandler.hideAttachedViewIfNotShowing();
		} else {
			statusHandler.showAttachedView();
		}
		updateUserData();
	}

	private void updateUserData() {
		userComment.setText(favoriteImage.getComment());
		ratingBar.setRating(favoriteImage.getRating());
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// fromUser is false for setRating in updateUserData, so only user changes are saved.
		if (fromUser && favoriteImage != null) {
			favoriteImage.setRating(rating);
			daoManager.updateFavoriteImage(favoriteImage);
		}
	}
}
