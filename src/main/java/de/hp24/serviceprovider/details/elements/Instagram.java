/*
 * Detail-list item for a provider's Instagram account, added only when that name has text; type
 * 15.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Instagram extends BaseElement {

    public Instagram(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 15;
    }
}
