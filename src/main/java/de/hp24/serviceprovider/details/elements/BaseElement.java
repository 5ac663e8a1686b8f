/*
 * Base for detail-list items: each holds its provider, reports a fixed integer type, and can
 * notify observers as an Observable.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;

import java.util.Observable;

public abstract class BaseElement extends Observable {
    protected SimpleServiceProvider serviceProvider;

    public BaseElement(SimpleServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public SimpleServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public abstract int getType();
}
