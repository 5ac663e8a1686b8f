/*
 * Queries over what the user owns, asked by SKU prefix, topic or app category, plus the loaded
 * product details and a destroy call that releases the holder's resources.
 */
package de.hp24.iab;

import de.hp24.data.AppCategory;
import de.hp24.iab.util.Purchase;
import de.hp24.iab.util.SkuDetails;

import java.util.Collection;

public interface InventoryHolder {


    public abstract boolean hasPlusPaket();

    public abstract boolean hasItem(String code, Object extra);

    public abstract boolean hasPurchase(String skuPrefix);

    public abstract boolean hasApp(AppCategory appCategory);

    public abstract Purchase getPlusPaketPurchase();

    public abstract Collection<SkuDetails> getSkuDetails();

    public abstract Purchase getPurchase(String sku);

    public abstract void destroy();

}
