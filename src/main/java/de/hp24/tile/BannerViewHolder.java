/*
 * Binds a banner row of the tile list: the constructor looks up the title and image views once,
 * and update fills them from a BannerViewElement and routes taps to the listener given at
 * construction. Taps reach the listener only after update has run for that row.
 */
package de.hp24.tile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    private BannerClickListener bannerClickListener;
    private TextView label;
    private ImageView image;

    public BannerViewHolder(View itemView, BannerClickListener bannerClickListener) {
        super(itemView);
        this.bannerClickListener = bannerClickListener;
        label = (TextView) itemView.findViewById(R.id.title1);
        image = (ImageView) itemView.findViewById(R.id.image1);
    }

    /**
     * Runs on every bind, so the click listener is replaced each time and a recycled row reports
     * the element it currently shows, not one it showed earlier.
     */
    public void update(final BannerViewElement element) {
        label.setText(element.getTitleId());

        // Picasso loads the drawable resource asynchronously into the image view, so the image can
        // appear after the text.
        Picasso.with(image.getContext()).load(element.getImageResId()).into(image);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerClickListener.onBannerClick(element);
            }
        });
    }
}
