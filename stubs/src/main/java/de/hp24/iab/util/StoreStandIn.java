// Part of the stand-in for the in-app billing helper (de.hp24.iab.util): the app store itself, a
// plain stand-in for this project, not a real store. It knows its products from the resource
// store.properties (UTF-8: "products" lists the SKUs; "<sku>.price", "<sku>.title" and
// "<sku>.description" describe each) and keeps the purchases in memory.
//
// The store answers every purchase as not paid. Only a test's own call to markBought() makes a
// product owned; reset() forgets all purchases. No app code calls either.
package de.hp24.iab.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class StoreStandIn {

    private static final String RESOURCE = "/store.properties";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Map<String, SkuDetails> products;
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    private StoreStandIn() {
    }

    /** Test only: the product is bought now, with the payload the shop sends. */
    public static synchronized void markBought(String sku) {
        if (product(sku) == null) {
            throw new IllegalArgumentException("unknown product " + sku);
        }
        final String orderId = String.format(Locale.ROOT, "GPA.0000-%04d-%04d-%05d",
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
        purchases.put(sku, new Purchase(orderId, sku, System.currentTimeMillis(), "security-payload",
                "token-" + Long.toHexString(RANDOM.nextLong())));
    }

    /** Test only: forgets every purchase. */
    public static synchronized void reset() {
        purchases.clear();
    }

    static synchronized SkuDetails product(String sku) {
        if (products == null) {
            products = loadProducts();
        }
        return products.get(sku);
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases.values());
    }

    static synchronized boolean isOwned(String sku) {
        return purchases.containsKey(sku);
    }

    static synchronized boolean consume(String sku) {
        return purchases.remove(sku) != null;
    }

    private static Map<String, SkuDetails> loadProducts() {
        final Map<String, SkuDetails> result = new LinkedHashMap<>();
        final Properties properties = new Properties();
        final InputStream in = StoreStandIn.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            Log.w("StoreStandIn", "missing resource " + RESOURCE);
            return result;
        }
        try (Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"))) {
            properties.load(reader);
        } catch (IOException e) {
            Log.w("StoreStandIn", "cannot read " + RESOURCE, e);
            return result;
        }
        for (String sku : properties.getProperty("products", "").split(",")) {
            sku = sku.trim();
            if (!sku.isEmpty()) {
                // A price, title or description missing from the file stays null, which real store
                // listings never give.
                result.put(sku, new SkuDetails(sku, properties.getProperty(sku + ".price"),
                        properties.getProperty(sku + ".title"), properties.getProperty(sku + ".description")));
            }
        }
        return result;
    }
}
