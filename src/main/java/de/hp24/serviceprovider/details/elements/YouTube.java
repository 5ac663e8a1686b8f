/*
 * YouTube item: carries only its provider and reports the fixed type code 18.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class YouTube extends BaseElement {

    public YouTube(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 18;
    }
}
