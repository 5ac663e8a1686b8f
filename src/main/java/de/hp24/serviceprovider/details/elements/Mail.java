/*
 * Mail item: carries only its provider and reports the fixed type code 4.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Mail extends BaseElement {

    public Mail(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 4;
    }
}
