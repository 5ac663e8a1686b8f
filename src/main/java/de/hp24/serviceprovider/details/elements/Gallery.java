/*
 * Detail-list item for a provider's image gallery, added only when the provider has one; type 6.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Gallery extends BaseElement {

    public Gallery(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 6;
    }
}
