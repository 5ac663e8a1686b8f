/*
 * Detail-list item holding a provider and a title string, exposed through getSectionTitle; it
 * reports the fixed type code 12.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Section extends BaseElement {

    private String sectionTitle;

    public Section(SimpleServiceProvider serviceProvider, String sectionTitle) {
        super(serviceProvider);
        this.sectionTitle = sectionTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    @Override
    public int getType() {
        return 12;
    }
}
