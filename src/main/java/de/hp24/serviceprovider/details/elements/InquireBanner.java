/*
 * Detail-list item for the inquiry banner, added only for providers tagged REGISTERED; type code
 * 7.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class InquireBanner extends BaseElement {

    public InquireBanner(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 7;
    }
}
