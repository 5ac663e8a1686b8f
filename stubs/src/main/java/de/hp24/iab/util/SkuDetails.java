// Stand-in for the in-app billing v3 helper class SkuDetails (de.hp24.iab.util): a plain stand-in
// for this project, not the real library. A product of the store, as listed in store.properties.
package de.hp24.iab.util;

public class SkuDetails {

    private final String sku;
    private final String price;
    private final String title;
    private final String description;

    /**
     * The real class parses these from store JSON.
     */
    SkuDetails(String sku, String price, String title, String description) {
        this.sku = sku;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, e.g. "4,99 €". */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + title + ", " + price + ", " + description + "}";
    }
}
