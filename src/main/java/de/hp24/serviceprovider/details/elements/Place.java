/*
 * Place item: carries only its provider and reports the fixed type code 2.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Place extends BaseElement {

    public Place(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 2;
    }
}
