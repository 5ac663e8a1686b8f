/*
 * Phone item: carries only its provider and reports the fixed type code 3.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Phone extends BaseElement {

    public Phone(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 3;
    }
}
