/*
 * Callback through which an InventoryHolder reports that a query for its purchase data has ended.
 */
package de.hp24.iab;

public interface InventoryChangedListener {


    void onInventoryChanged(InventoryHolder inventoryHolder);
}
