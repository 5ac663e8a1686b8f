/*
 * YouTubeChannel item: carries only its provider and reports the fixed type code 19.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class YouTubeChannel extends BaseElement {

    public YouTubeChannel(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public int getType() {
        return 19;
    }
}
