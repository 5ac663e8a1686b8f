/*
 * Detail-list item for a provider's homepage link, needing both link text and URL; type code 5.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Link extends BaseElement {

    public Link(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 5;
    }
}
