/*
 * Callback interface that hands a newly created object of type T to its receiver.
 */
package de.hp24.utils;

public interface OnCreatedListener<T> {
    void onCreated(T created);
}
