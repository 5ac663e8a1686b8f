/*
 * ShortDescription item: carries only its provider and reports the fixed type code 1 for view
 * selection.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class ShortDescription extends BaseElement {
    public ShortDescription(SimpleServiceProvider simpleServiceProvider) {
        super(simpleServiceProvider);
    }

    @Override
    public int getType() {
        return 1;
    }
}
