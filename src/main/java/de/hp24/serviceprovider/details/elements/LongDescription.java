/*
 * LongDescription item: carries only its provider and reports the fixed type code 10 for view
 * selection.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class LongDescription extends BaseElement {

    public LongDescription(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 10;
    }
}
