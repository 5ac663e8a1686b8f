/*
 * Holds one row of the tile list, made of two side-by-side tiles, each a clickable card with a
 * title and an image. The constructor looks up the views once through TILE_CONFIGS. update then
 * fills both slots from a DoubleTileElement and loads the images with Picasso. An empty slot is
 * hidden and its handler, text and image are cleared, so a recycled holder shows nothing from an
 * earlier row.
 */
package de.hp24.tile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.schema.Topic;
import de.hp24.utils.list.ListItemSelectedListener;

public class TileViewHolder extends RecyclerView.ViewHolder {

    /**
     * The array order is the slot index used by update: entry 0 takes tile1 and entry 1 takes
     * tile2. The arguments are given as tile, title, image.
     */
    private static final TileConfig[] TILE_CONFIGS = new TileConfig[] {
            new TileConfig(R.id.tile1, R.id.title1, R.id.image1),
            new TileConfig(R.id.tile2, R.id.title2, R.id.image2)};


    private ListItemSelectedListener<Topic> listItemSelectedListener;
    private TileViews[] tileViews;

    public TileViewHolder(View itemView, ListItemSelectedListener<Topic> listItemSelectedListener) {
        super(itemView);
        // The constructor creates one TileViews per config, so this array always has the same
        // length as TILE_CONFIGS.
        this.tileViews = new TileViews[TILE_CONFIGS.length];
        this.listItemSelectedListener = listItemSelectedListener;

        for(int x=0; x < TILE_CONFIGS.length; x++) {
            TileConfig config = TILE_CONFIGS[x];
            tileViews[x] = new TileViews(itemView.findViewById(config.tileId),
                    (ImageView) itemView.findViewById(config.imageId),
                    (TextView) itemView.findViewById(config.titleId));
        }

    }

    public void update(DoubleTileElement doubleTileElement) {
        updateTile(tileViews[0], doubleTileElement.getTile1(), doubleTileElement.getImageResourceId1());
        updateTile(tileViews[1], doubleTileElement.getTile2(), doubleTileElement.getImageResourceId2());
    }

    private void updateTile(final TileViews tileViews,
                            final Topic topic,
                            int imageResourceId) {
        if(topic != null) {
            tileViews.cardView.setVisibility(View.VISIBLE);
            // Each bind sets a new listener that captures this topic, replacing the listener from
            // any row this holder showed before.
            tileViews.cardView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listItemSelectedListener.onListItemSelected(topic);
                }
            });
            tileViews.title.setText(topic.getLabel());
            // fit() scales the image to the measured bounds of the ImageView, and the placeholder
            // shows until the load completes.
            Picasso.with(tileViews.image.getContext()).
                    load(imageResourceId).
                    placeholder(R.drawable.t_empty).
                    fit().
                    into(tileViews.image);
        } else {
            // INVISIBLE is used rather than GONE, so the empty slot still takes its space in the
            // row layout.
            tileViews.cardView.setVisibility(View.INVISIBLE);
            tileViews.cardView.setOnClickListener(null);
            tileViews.title.setText(null);
            tileViews.image.setImageDrawable(null);
        }
    }

    private static class TileConfig {
        public int tileId;
        public int imageId;
        public int titleId;

        /**
         * The parameter order is tile, title, image, which differs from the order the fields are
         * declared in.
         */
        public TileConfig(int tileId, int titleId, int imageId) {
            this.tileId = tileId;
            this.titleId = titleId;
            this.imageId = imageId;
        }
    }

    private static class TileViews {
        View cardView;
        ImageView image;
        TextView title;

        public TileViews(View cardView, ImageView image, TextView title) {
            this.cardView = cardView;
            this.image = image;
            this.title = title;
        }
    }
}
