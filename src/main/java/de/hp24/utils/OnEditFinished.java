/*
 * Callback pair reporting either a finished edit or a deletion, each together with the item's
 * database reference.
 */
package de.hp24.utils;

import com.google.firebase.database.DatabaseReference;

public interface OnEditFinished<T> {
    void onEditFinished(T item, DatabaseReference ref);
    void onDelete(T item, DatabaseReference ref);
}
