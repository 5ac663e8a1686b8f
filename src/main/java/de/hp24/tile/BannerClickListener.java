/*
 * Callback that BannerViewHolder fires, passing the bound element, when a banner row is tapped.
 */
package de.hp24.tile;

public interface BannerClickListener {
    void onBannerClick(BannerViewElement element);
}
