/*
 * Callback that SelectableItemListFragment invokes with the item behind a clicked list row.
 */
package de.hp24.utils.list;

public interface ListItemSelectedListener<T> {

    void onListItemSelected(T item);

}
