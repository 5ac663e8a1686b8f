/*
 * Detail-list item for a provider's Flickr link, added only when it has text; type code 17.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Flickr extends BaseElement {

    public Flickr(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 17;
    }
}
