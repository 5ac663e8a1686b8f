// Stand-in for the in-app billing v3 helper class Purchase (de.hp24.iab.util): a plain stand-in for
// this project, not the real library. An owned product; getOriginalJson() has the fields of the
// store's purchase data.
package de.hp24.iab.util;

import org.json.JSONObject;

public class Purchase {

    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;
    private final String token;
    private final String originalJson;

    Purchase(String orderId, String sku, long purchaseTime, String developerPayload, String token) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.token = token;
        // This builds the JSON rather than parsing the store's, so purchaseState is always 0
        // (purchased).
        this.originalJson = "{\"orderId\":" + JSONObject.quote(orderId)
                + ",\"productId\":" + JSONObject.quote(sku)
                + ",\"purchaseTime\":" + purchaseTime
                + ",\"purchaseState\":0"
                + ",\"developerPayload\":" + JSONObject.quote(developerPayload)
                + ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
