/*
 * Holds three text fields describing a search result: its category label, title and subtitle. Each
 * has a plain getter and setter and stays null until set, with no validation or default value.
 */
package de.hp24.utils;

import de.weddian.utils.BaseJsonObject;

public class ResultMetadata extends BaseJsonObject {

    private String categoryLabel;
    private String searchTitle;
    private String searchSubtitle;

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public String getSearchSubtitle() {
        return searchSubtitle;
    }

    public void setSearchSubtitle(String searchSubtitle) {
        this.searchSubtitle = searchSubtitle;
    }
}
