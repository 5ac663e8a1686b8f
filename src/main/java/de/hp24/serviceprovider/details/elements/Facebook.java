/*
 * Detail-list item for a provider's Facebook link, added only when that link has text; type code
 * 20.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Facebook extends BaseElement {

    public Facebook(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 20;
    }
}
