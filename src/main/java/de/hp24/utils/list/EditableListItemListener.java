/*
 * Callback for a request to edit one item of type T in a list.
 */
package de.hp24.utils.list;

public interface EditableListItemListener<T> {

    void onEditItem(T item);

}
