/*
 * Reads the dress from the intent and builds the toolbar: the producer as title, and collection
 * and model number as subtitle. It pages through the dress's images, one ImageView per page.
 * onPageSelected fills the position label and is also called once for page 0 at start, so the
 * label is set before any swipe. An empty image list shows a no-images note and no pages.
 */
package de.hp24.weddingdress;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.ImageMetadata;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.WeddianIntents;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one dress (extra "dress") in a pager, with the position shown below.
 */
public class WeddingDressGallery extends ToolbarActivity implements ViewPager.OnPageChangeListener {

	private List<ImageMetadata> images;
	private TextView position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_wedding_dress_gallery);
		Dress dress = getIntent().getParcelableExtra(WeddianIntents.Extra.DRESS);
		// Null images become an empty list, so the pager has zero pages and the label shows the
		// note.
		images = dress.getImages() != null ? dress.getImages() : new ArrayList<ImageMetadata>();
		String subtitle = dress.getCollection();
		if (!TextUtils.isEmpty(dress.getFactoryNumber())) {
			// Collection "Spring" and number "42" give "Spring · Modell 42"; no collection gives
			// "Modell 42"; no number keeps the collection alone.
			subtitle = TextUtils.isEmpty(subtitle) ? "Modell " + dress.getFactoryNumber() : subtitle + " · Modell " + dress.getFactoryNumber();
		}
		setupToolbar(dress.getProducer(), subtitle);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		position = (TextView) findViewById(R.id.d_gallery_position);
		ViewPager viewPager = (ViewPager) findViewById(R.id.d_gallery_pager);
		viewPager.setAdapter(new DressImageAdapter());
		viewPager.addOnPageChangeListener(this);
		onPageSelected(0);
		Analytics.with(this).weddingDresses("gallery/" + dress.getDressId());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Pages are 0-based and the label is 1-based: page 0 of 5 images shows "1 / 5".
		position.setText(images.isEmpty() ? "Keine Bilder vorhanden" : (page + 1) + " / " + images.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class DressImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the ImageView itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			ImageView imageView = new ImageView(WeddingDressGallery.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = images.get(page).getUrl();
			// An empty URL leaves the page blank but still counts it.
			if (!TextUtils.isEmpty(url)) {
				Picasso.with(WeddingDressGallery.this).load(url).into(imageView);
			}
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int page, Object object) {
			container.removeView((View) object);
		}
	}
}
