/*
 * Holds the title of a section divider row in the topic list.
 */
package de.hp24.topic.views;

public class DividerView {
    private String label;

    public DividerView(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
