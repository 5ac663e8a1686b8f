package de.hp24.wizard.model;

/**
 * One line of the review screen: a page's title, its answer, and the key of the page that edits
 * it.
 */
public class ReviewItem {

    private String title;
    private String displayValue;
    private String pageKey;

    /**
     * pageKey is handed back when the line is tapped, so it must equal the editing page's getKey.
     */
    public ReviewItem(String title, String displayValue, String pageKey) {
        this.title = title;
        this.displayValue = displayValue;
        this.pageKey = pageKey;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getPageKey() {
        return pageKey;
    }
}
