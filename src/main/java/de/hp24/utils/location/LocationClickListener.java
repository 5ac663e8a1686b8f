/*
 * Callback for a click on the location of an item of type T.
 */
package de.hp24.utils.location;

public interface LocationClickListener<T> {

    void onLocationClick(T item);

}
