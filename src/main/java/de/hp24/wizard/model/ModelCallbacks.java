package de.hp24.wizard.model;

/**
 * Callbacks interface that pages use to communicate with their containing activity.
 */
public interface ModelCallbacks {
    void onPageDataChanged(Page page);

    /**
     * Called when the page sequence changes; the activity rebuilds the pager.
     */
    void onPageTreeChanged();
}
