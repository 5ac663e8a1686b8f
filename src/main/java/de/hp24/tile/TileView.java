/*
 * Contract for any tile display: accept tile data, refresh it, and take listeners for topic taps,
 * the status card and banners.
 */
package de.hp24.tile;

import de.hp24.schema.Topic;
import de.hp24.utils.list.ListItemSelectedListener;

public interface TileView {

	void setTiles(TilesWithDrawables tilesWithDrawables);

	void updateTiles();

	void setListItemSelectedListener(ListItemSelectedListener<Topic> listener);

	void setOnStatusClickListener(OnStatusClickListener onStatusClickListener);

	void setBannerClickListener(BannerClickListener bannerClickListener);
}
