/*
 * Holds a banner kind with the image and title resource ids that BannerViewHolder.update reads to
 * fill one banner row; all three are set once, in the constructor.
 */
package de.hp24.tile;

public class BannerViewElement implements Element {
    private Banner banner;
    private int imageResId;
    private int titleId;

    public BannerViewElement(Banner banner, int imageResId, int titleId) {
        this.banner = banner;
        this.imageResId = imageResId;
        this.titleId = titleId;
    }

    public Banner getBanner() {
        return banner;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTitleId() {
        return titleId;
    }
}
