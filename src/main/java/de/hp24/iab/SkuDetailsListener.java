/*
 * Callback that receives an Inventory carrying product details.
 */
package de.hp24.iab;

import de.hp24.iab.util.Inventory;

public interface SkuDetailsListener {


    void onSkuDetails(Inventory inventory);
}
