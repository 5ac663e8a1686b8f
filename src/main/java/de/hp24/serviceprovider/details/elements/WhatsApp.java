/*
 * WhatsApp item: carries only its provider and reports the fixed type code 14.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class WhatsApp extends BaseElement {

    public WhatsApp(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 14;
    }
}
