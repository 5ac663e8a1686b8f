// Stand-in for the in-app billing v3 helper class Inventory (de.hp24.iab.util): a plain stand-in
// for this project, not the real library. The products and purchases the store reported, by SKU.
package de.hp24.iab.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuMap = new LinkedHashMap<>();
    private final Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchaseWithPrefix(String skuPrefix) {
        return getPurchaseWithPrefix(skuPrefix) != null;
    }

    /** The first purchase whose SKU starts with the prefix, or null. */
    public Purchase getPurchaseWithPrefix(String skuPrefix) {
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getSku().startsWith(skuPrefix)) {
                return purchase;
            }
        }
        return null;
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
