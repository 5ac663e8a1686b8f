/*
 * Finds the card's views once in the constructor and fills them for each dress in update.
 * Favourite state, vendors button visibility and click listeners are set separately, by the caller
 * on each bind. Empty parts are dropped before joining, so missing data leaves no stray
 * separators.
 */
package de.hp24.weddingdress;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One dress card: first image, producer, collection and year, model number and options, with a
 * favourite toggle and a button to the vendors of the dress. Created by reflection through the
 * public (View) constructor.
 */
public class WeddingDressViewHolder extends RecyclerView.ViewHolder {

	private ImageView image;
	private TextView title;
	private TextView subtitle;
	private TextView details;
	private Button favoriteButton;
	private Button vendorsButton;

	public WeddingDressViewHolder(View itemView) {
		super(itemView);
		image = (ImageView) itemView.findViewById(R.id.d_dress_image);
		title = (TextView) itemView.findViewById(R.id.d_dress_title);
		subtitle = (TextView) itemView.findViewById(R.id.d_dress_subtitle);
		details = (TextView) itemView.findViewById(R.id.d_dress_details);
		favoriteButton = (Button) itemView.findViewById(R.id.d_dress_favorite);
		vendorsButton = (Button) itemView.findViewById(R.id.d_dress_vendors);
	}

	public void update(Dress dress) {
		// Only the first image is shown, and only when its URL is non-empty.
		if (dress.getImages() != null && !dress.getImages().isEmpty() && !TextUtils.isEmpty(dress.getImages().get(0).getUrl())) {
			Picasso.with(itemView.getContext()).load(dress.getImages().get(0).getUrl()).into(image);
		} else {
			// Cancelling the pending load stops a reused holder from being filled later with the
			// previous dress's image; clearing the drawable removes the old one already shown.
			Picasso.with(itemView.getContext()).cancelRequest(image);
			image.setImageDrawable(null);
		}
		title.setText(dress.getProducer());
		// With collection "Spring" and an empty year, the subtitle is just "Spring".
		subtitle.setText(join(" · ", dress.getCollection(), dress.getYear()));
		String model = TextUtils.isEmpty(dress.getFactoryNumber()) ? null : "Modell " + dress.getFactoryNumber();
		String detailText = join("\n", model, dress.getOptions());
		details.setText(detailText);
		// Details are hidden when there is neither a model number nor options.
		details.setVisibility(TextUtils.isEmpty(detailText) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Skips null and empty parts: join("\n", null, "Schleppe") gives "Schleppe", and all-empty
	 * parts give "".
	 */
	private static String join(String delimiter, String... parts) {
		List<String> present = new ArrayList<>();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				present.add(part);
			}
		}
		return TextUtils.join(delimiter, present);
	}

	public void setVendorsButtonVisibility(boolean visible) {
		vendorsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets both the text and the selected state from the same flag.
	 */
	public void setFavorite(boolean favorite) {
		favoriteButton.setText(favorite ? "♥ Favorit" : "♡ Merken");
		favoriteButton.setSelected(favorite);
	}

	public void setOnVendorsClickListener(View.OnClickListener listener) {
		vendorsButton.setOnClickListener(listener);
	}

	public void setOnFavoriteClickListener(View.OnClickListener listener) {
		favoriteButton.setOnClickListener(listener);
	}
}
