/*
 * Grid adapter over image and favourite pairs. It stays empty, with getCount returning 0, until
 * updateImages supplies a list. Each cell loads its thumbnail with Picasso and shows a rating bar
 * only for images that have a favourite record.
 */
package de.hp24.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.utils.Config;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<ImageDataFavorite> images;
	private LayoutInflater layoutInflater;

	public GalleryAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void updateImages(List<ImageDataFavorite> images) {
		this.images = images;
		// Replaces the whole list and tells the grid that the old data is invalid.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int i) {
		return images.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every item has id 0, so click handling has to work by position, which
		// GalleryGridActivity does.
		return 0;
	}

	public ImageDataFavorite getImageDataFavorite(int i) {
		return images.get(i);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A recycled cell is reused when one is given; otherwise one is inflated without being
		// attached to the grid.
		RelativeLayout item = (RelativeLayout) view;
		if (item == null) {
			item = (RelativeLayout) layoutInflater.inflate(R.layout.gallery_grid_item, viewGroup, false);
		}
		ImageView imageView = (ImageView) item.findViewById(R.id.image);
		RatingBar ratingBar = (RatingBar) item.findViewById(R.id.rating_bar);
		final ImageDataFavorite imageDataFavorite = getImageDataFavorite(i);
		final ImageData imageData = imageDataFavorite.getImageData();
		// The thumbnail URL is a fixed prefix plus the image's thumbnail name, passed through
		// Config.backendUrl; fit() scales the image to the ImageView's size.
		Picasso.with(context).load(Config.backendUrl("https://app.images.example/gallery/" + imageData.getThumbnail())).fit().into(imageView);
		// Visibility is set on every bind, because a recycled cell may still show the rating bar
		// from its earlier image; the old rating stays but is hidden.
		ratingBar.setVisibility(imageDataFavorite.hasFavoriteImage() ? View.VISIBLE : View.INVISIBLE);
		if (imageDataFavorite.hasFavoriteImage()) {
			ratingBar.setRating(imageDataFavorite.getFavoriteImage().getRating());
		}
		return item;
	}
}
