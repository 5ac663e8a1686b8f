package de.hp24.tile;

/**
 * Listener to react on click to the status field.
 */
public interface OnStatusClickListener {
    /**
     * Called when the status area of the list is tapped.
     */
    void onStatusClick();
}
