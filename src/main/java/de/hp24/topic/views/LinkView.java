package de.hp24.topic.views;

/**
 * Row model of the "more providers" link below the top providers of a topic; opens the provider
 * list of its category.
 */
public class LinkView {
    private String label;
    private String categorySlug;

    /**
     * The fields are set only here and have no setters.
     */
    public LinkView(String label, String categorySlug) {
        this.label = label;
        this.categorySlug = categorySlug;
    }

    public String getLabel() {
        return label;
    }

    public String getCategorySlug() {
        return categorySlug;
    }
}
