/*
 * Twitter item: carries only its provider and reports the fixed type code 16.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Twitter extends BaseElement {

    public Twitter(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 16;
    }
}
