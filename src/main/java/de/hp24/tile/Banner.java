/*
 * Lists the banner kinds that TileActivity.onBannerClick switches on to choose which screen to
 * open.
 */
package de.hp24.tile;

public enum Banner {
    SERVICE_PROVIDER,
    WEDDING_FAIR,
    HP24,
    WEDDIAN_FOLDER
}
