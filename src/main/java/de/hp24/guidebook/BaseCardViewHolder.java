/*
 * Binds the shared card layout used by both guidebook lists. The constructor looks up the child
 * views once, and subclasses call update on each bind to fill in the title, at most two
 * categories, the reading time, the thumbnail and the bookmark icon. The bookmark button is
 * exposed so that adapters can attach their own click handling.
 */
package de.hp24.guidebook;

import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;

import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

public class BaseCardViewHolder extends RecyclerView.ViewHolder {

	private ImageButton bookmarkButton;
	private ImageView imageView;
	private TextView title;
	private TextView category;
	private TextView readingTimeView;

	public BaseCardViewHolder(View itemView) {
		super(itemView);
		title = (TextView) itemView.findViewById(R.id.cardViewMainTitle);
		category = (TextView) itemView.findViewById(R.id.cardViewCategories);
		imageView  = (ImageView) itemView.findViewById(R.id.cardImage);
		readingTimeView = (TextView)itemView.findViewById(R.id.readingTime);
		bookmarkButton = (ImageButton) itemView.findViewById(R.id.bookmarkButton);
	}

	/**
	 * Every view is reset on each call because a holder is reused for other rows. The caller
	 * supplies favorite, so this class keeps no bookmark state of its own.
	 */
	protected void update(String titleText, String categoryText, String thumbnail, int readingTime, boolean favorite) {
		// An empty or null thumbnail skips the image load and clears the image, so a recycled holder
		// does not keep showing the previous card's image.
		if (!TextUtils.isEmpty(thumbnail)) {
			Picasso.with(itemView.getContext()).load(Uri.parse(thumbnail)).into(imageView);
		} else {
			Picasso.with(itemView.getContext()).cancelRequest(imageView);
			imageView.setImageDrawable(null);
		}
		title.setText(titleText);
		category.setText(extractMaxTwoCategories(categoryText));
		Resources resources = itemView.getContext().getResources();
		// The plural form is chosen by readingTime, and readingTime is also passed as the format
		// argument, so 1 and 5 can get different wordings.
		readingTimeView.setText(resources.getQuantityString(R.plurals.reading_time, readingTime, readingTime));
		bookmarkButton.setImageResource(favorite ? R.drawable.ic_bookmark_24dp : R.drawable.ic_bookmark_outline_24dp);
	}

	/**
	 * Keeps the first two comma-separated entries and joins them with a comma and a space. For
	 * example, "Dress,Shoes,Venue" gives "Dress, Shoes". A single entry comes back alone, an empty
	 * string stays empty, and null is returned as null.
	 */
	protected static String extractMaxTwoCategories(String categories) {
		if (categories == null) {
			return null;
		} else {
			String[] split = categories.split(",");
			List<String> splitList = Arrays.asList(split);
			return StringUtils.collectionToDelimitedString(splitList.subList(0, Math.min(2, splitList.size())), ", ");
		}
	}

	public ImageButton getBookmarkButton() {
		return bookmarkButton;
	}
}
