/*
 * Shows one gallery image per page of a ViewPager. Each page is inflated from a layout, and its
 * root view serves as the page key object. A tap on the image is forwarded to the status handler.
 * The image is fetched with Picasso at a resolution chosen by connection type, and a progress bar
 * stays visible until the load finishes. Every time a page is instantiated, the gallery name and
 * image are also passed to Analytics. Pages are removed from the container when the pager destroys
 * them.
 */
package de.hp24.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.Config;
import de.hp24.utils.InternetUtils;

import java.util.List;

public class GalleryPageAdapter extends PagerAdapter {
	private Context context;
	
	private List<ImageDataFavorite> images;
	private String galleryName;
	private LayoutInflater inflater;
    private ActionBarStatusHandler statusHandler;
	
	public GalleryPageAdapter(Context context, List<ImageDataFavorite> images, ActionBarStatusHandler statusHandler, String galleryName) {
		this.context = context;
		this.images = images;
        this.statusHandler = statusHandler;
		this.galleryName = galleryName;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Unwraps the favorite wrapper at the given position. The position must lie within the list,
     * or List.get throws.
     */
    public ImageData getImageData(int position) {
        return images.get(position).getImageData();
    }

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's object is its inflated root view, so the instance check is an identity
		// comparison.
		return view == object;
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View viewLayout = inflater.inflate(R.layout.gallery_item, container, false);

        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusHandler.onClick();
            }
        });

        // The same ImageData drives both the image load and the analytics call below.
        ImageData imageData = getImageData(position);

        loadImageIntoView(viewLayout, imageView, imageData);

        container.addView(viewLayout);

        // This runs on every instantiation, so a page the pager destroyed and later rebuilds is
        // reported again.
        Analytics.with(context).galleryImage(galleryName, imageData);

        // This view is the object that isViewFromObject compares against and destroyItem removes.
        return viewLayout;
    }

    private void loadImageIntoView(View viewLayout, final ImageView imageView, final ImageData imageData) {
        // The view has just been inflated and not laid out yet, so the screen width is used as
        // the page width instead.
        int width = context.getResources().getDisplayMetrics().widthPixels;

        ImageResolution imageResolution;
        // On wifi, the resolution whose width is closest to the screen width is used. Otherwise
        // the target width is 0, which picks the narrowest one. For example, with widths 480, 1080
        // and 1920 on a 1080-pixel screen, wifi yields 1080 and any other connection yields 480.
        if (InternetUtils.hasWifiConnection(context)) {
            imageResolution = imageData.findImageForWidth(width);
        } else {
            imageResolution = imageData.findImageForWidth(0);
        }

        Log.i("HZP", "Loading image: https://images.example/gallery/" + imageResolution.getPath());
        final ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.progress_bar);
        final Picasso picasso = Picasso.with(context);
        // fit() scales the image to the ImageView's measured bounds, and centerInside keeps the
        // aspect ratio without cropping.
        picasso.load(Config.backendUrl("https://images.example/gallery/" + imageResolution.getPath())).fit().centerInside().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The progress bar is hidden on both success and error, so it never keeps spinning
                // after the request ends.
                progressBar.setVisibility(View.INVISIBLE);
                picasso.cancelRequest(imageView);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.INVISIBLE);
                picasso.cancelRequest(imageView);
            }
        });
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view returned by instantiateItem for this position.
		container.removeView((View) object);
	}
}
