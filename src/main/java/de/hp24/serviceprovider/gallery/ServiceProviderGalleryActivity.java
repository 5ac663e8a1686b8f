/*
 * Reads the image list from the launching intent and feeds it to a ViewPager through an inner
 * adapter that builds one ImageView per page. The adapter and the title both read the shared
 * gallery field, so it must be set before setAdapter and the first updateTitle run. A page-change
 * listener keeps the action bar title in step with the swiped page.
 */
package de.hp24.serviceprovider.gallery;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.utils.ImageMetadata;
import de.hp24.utils.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a provider's gallery (extra "gallery", a list of ImageMetadata); the title shows
 * the position, e.g. "Bild 2 von 7".
 */
public class ServiceProviderGalleryActivity extends ToolbarActivity {

    private List<ImageMetadata> gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_gallery);
        ArrayList<ImageMetadata> images = getIntent().getParcelableArrayListExtra("gallery");
        // A missing extra becomes an empty list, so getCount returns 0 and the title reads "Keine
        // Bilder" instead of failing on null.
        gallery = images != null ? images : new ArrayList<ImageMetadata>();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.spGalleryPager);
        viewPager.setAdapter(new GalleryPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // The listener fires only on later page changes, so the first title is set here from the
        // pager's current item, normally 0, giving "Bild 1 von n".
        updateTitle(viewPager.getCurrentItem());
    }

    private void updateTitle(int position) {
        // position is zero-based, hence the +1: position 1 in a list of 7 shows "Bild 2 von 7".
        setTitle(gallery.isEmpty() ? "Keine Bilder" : "Bild " + (position + 1) + " von " + gallery.size());
    }

    private class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return gallery.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setContentDescription("Bild " + (position + 1));
            // The view must be added to the container here, because destroyItem removes the same
            // object that is returned as the page key, and isViewFromObject matches them by
            // identity.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String url = gallery.get(position).getUrl();
            // A null or blank URL leaves the page as an empty ImageView rather than handing
            // Picasso an unusable path.
            if (url != null && !url.trim().isEmpty()) {
                Picasso.with(container.getContext()).load(url).into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
