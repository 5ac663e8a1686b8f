/*
 * Tracks whether the user owns the plus package by combining a billing query through IabHelper
 * with a copy kept in default SharedPreferences. Construction first reads the stored state into
 * localInventory, then starts billing setup. On success it queries the inventory for the single
 * known SKU. Each successful query stores the plus purchase JSON, syncs localInventory and calls
 * the listener. A failed setup or query also calls the listener, with no inventory loaded. Access
 * checks let fixed free topics and app categories through without any purchase.
 */
package de.hp24.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.teldalia.hp24.R;
import de.hp24.data.AppCategory;
import de.hp24.iab.util.IabException;
import de.hp24.iab.util.IabHelper;
import de.hp24.iab.util.IabResult;
import de.hp24.iab.util.Inventory;
import de.hp24.iab.util.Purchase;
import de.hp24.iab.util.SkuDetails;
import de.hp24.utils.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleHzaInventory implements InventoryHolder, IabHelper.QueryInventoryFinishedListener {
    /**
     * Holds System.currentTimeMillis as a string and is written only when the stored plus state
     * changes.
     */
    public static final String KEY_IAB_LAST_INVENTORY_CHECK = "iab_last_inventory_check";
    /**
     * Holds the plus purchase's original JSON, or an empty string when none is owned. A non-empty
     * value at startup grants the plus package before any query finishes.
     */
    public static final String KEY_IAB_PLUS_PAKET = "iab_plus_paket";
    public static final String TOPIC_ID_12_MONATE = "5241a95c67ec758080ac0eba";
    public static final String TOPIC_ID_NEARBY = "54490aac740fa842935e1835";
    public static final String TOPIC_ID_GUESTLIST = "5241a95d67ec758080ac0fdd";
    public static final String TOPIC_ID_GALLERY = "528deec1b38214879e1193a8";
    public static final String LOCAL_INVENTORY_PLUS_PAKET_NAME = "plus.paket";
    /**
     * Equal to the prefix. Because hasPurchase matches by prefix, any owned SKU starting with this
     * string counts as the plus package.
     */
    public static final String SKU_PLUS_PAKET_PREFIX = "plus.paket";
    public static final String SKU_PLUS_PAKET = SKU_PLUS_PAKET_PREFIX;
    /**
     * Public, mutable sets filled in the static block; hasItem accepts these topic ids and hasItem
     * and hasApp accept these categories without a purchase.
     */
    public static final Set<String> FREE_ITEMS = new HashSet<>();
    public static final Set<AppCategory> FREE_APPS = new HashSet<>();

    static {
        FREE_ITEMS.add(TOPIC_ID_12_MONATE);
        FREE_ITEMS.add(TOPIC_ID_NEARBY);
        FREE_ITEMS.add("5241a95e67ec758080ac14fd");
        FREE_ITEMS.add("5241a95c67ec758080ac0f08");
        FREE_ITEMS.add(TOPIC_ID_GALLERY);

        FREE_APPS.add(AppCategory.GALLERY);
        FREE_APPS.add(AppCategory.INVITATION_CARDS);
    }

    private IabHelper iabHelper;
    /**
     * Stays null until a query succeeds. getPurchase reads it without a check, so it must only be
     * called after an inventory has loaded.
     */
    private Inventory inventory = null;
    private InventoryChangedListener inventoryChangedListener;
    /**
     * Contains LOCAL_INVENTORY_PLUS_PAKET_NAME while the plus package is owned according to the
     * stored state or the last successful query.
     */
    private final Set<String> localInventory = new HashSet<>();
    /**
     * A single-element list built from the plus_paket_sku resource and used both for queries and
     * for getSkuDetails.
     */
    private List<String> knownSkus;
    private Context context;

    private SimpleHzaInventory(Context context, InventoryChangedListener inventoryChangedListener) {
        this.context = context;
        this.inventoryChangedListener = inventoryChangedListener;
        // knownSkus must be set before setup starts because the setup callback queries with it.
        // Loading the local state first lets hasPlusPaket answer from preferences while the query
        // is pending.
        initKnownSku(context);
        loadLocalInventory();
        initIabHelper(context);
    }

    private void initKnownSku(Context context) {
        String plusPaketSku = context.getString(R.string.plus_paket_sku);
        knownSkus = Collections.singletonList(plusPaketSku);
    }

    private IabHelper initIabHelper(Context context) {
        String base64EncodedPublicKey = new KeyBuilder(context.getResources()).build();
        iabHelper = new IabHelper(context, base64EncodedPublicKey);
        // Setup reports back asynchronously. On success, queryInventoryAsync asks for the
        // inventory including details (true). On failure the listener is still called so the shop
        // does not wait forever.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    iabHelper.queryInventoryAsync(true, knownSkus, SimpleHzaInventory.this);
                } else {
                    inventoryChangedListener.onInventoryChanged(SimpleHzaInventory.this);
                }
            }
        });
        return iabHelper;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isSuccess()) {
            this.inventory = inventory;
            saveDataInPropertyAndCallInventoryListener();
        } else {
            inventoryChangedListener.onInventoryChanged(SimpleHzaInventory.this);
        }
    }

    public static SimpleHzaInventory with(Context context, InventoryChangedListener inventoryChangedListener) {
        return new SimpleHzaInventory(context, inventoryChangedListener);
    }

    @Override
    public boolean hasPlusPaket() {
        // Either source is enough: the stored state answers before or without a query, and each
        // successful query brings localInventory in line with the live result.
        return localInventory.contains(LOCAL_INVENTORY_PLUS_PAKET_NAME) || hasPurchase(SKU_PLUS_PAKET);
    }

    @Override
    public boolean hasItem(String topic, Object extra) {
        // For example, a topic in FREE_ITEMS returns true without a purchase, as does an AppConfig
        // extra whose category is GALLERY.
        return FREE_ITEMS.contains(topic) || hasPlusPaket() || isFreeAppConfig(extra);
    }

    private boolean isFreeAppConfig(Object extra) {
        // Only AppConfig extras are checked; any other extra, null included, yields false.
        return extra != null && extra instanceof AppConfig && FREE_APPS.contains(((AppConfig) extra).getAppCategory());
    }

    @Override
    public boolean hasPurchase(String sku) {
        return inventory != null && inventory.hasPurchaseWithPrefix(sku);
    }

    @Override
    public boolean hasApp(AppCategory appCategory) {
        // Uses only the live query, not localInventory, so the stored state alone does not unlock
        // apps outside FREE_APPS.
        return hasPurchase(SKU_PLUS_PAKET) || FREE_APPS.contains(appCategory);
    }

    @Override
    public Purchase getPlusPaketPurchase() {
        return inventory == null ? null : inventory.getPurchaseWithPrefix(SKU_PLUS_PAKET_PREFIX);
    }

    /**
     * Both addPurchase and erasePurchase refresh by re-querying the whole inventory rather than
     * editing it locally.
     */
    void addPurchase(Purchase newPurchase) {
        updateInventory();
    }

    void erasePurchase(Purchase purchase) {
        updateInventory();
    }

    /**
     * queryInventory returns its result directly on the calling thread. On IabException the
     * previous inventory stays in place and the listener is not called.
     */
    private void updateInventory() {
        try {
            inventory = iabHelper.queryInventory(true, knownSkus);
            saveDataInPropertyAndCallInventoryListener();
        } catch (IabException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Collection<SkuDetails> getSkuDetails() {
        // Collects the details the inventory has for the known SKUs. The result is empty while no
        // inventory is loaded, which ShopActivity treats as the shop being unavailable.
        List<SkuDetails> result = new ArrayList<SkuDetails>();
        if (knownSkus != null && inventory != null) {
            for (String sku : knownSkus) {
                final SkuDetails skuDetails = inventory.getSkuDetails(sku);
                if (skuDetails != null) {
                    result.add(skuDetails);
                }
            }
        }
        return result;
    }

    @Override
    public Purchase getPurchase(String sku) {
        return inventory.getPurchase(sku);
    }

    private void loadLocalInventory() {
        // The empty default means nothing is stored.
        String iabPlusPaket = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_IAB_PLUS_PAKET, "");
        if(!iabPlusPaket.isEmpty()) {
            localInventory.add(LOCAL_INVENTORY_PLUS_PAKET_NAME);
        }
    }

    /**
     * Brings localInventory in line with the query, writes preferences only when the stored JSON
     * differs, and always notifies the listener. For example, if the stored value is "" and the
     * query finds the purchase, the JSON and a timestamp are saved. If the same JSON is found the
     * next time, nothing is written.
     */
    private void saveDataInPropertyAndCallInventoryListener() {
        String iabPlusPaket = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_IAB_PLUS_PAKET, "");

        String newIabPlusPaket = "";
        if (hasPurchase(SKU_PLUS_PAKET)) {
            Purchase purchase = inventory.getPurchaseWithPrefix(SKU_PLUS_PAKET_PREFIX);
            newIabPlusPaket = purchase.getOriginalJson();
            localInventory.add(LOCAL_INVENTORY_PLUS_PAKET_NAME);
        } else {
            localInventory.remove(LOCAL_INVENTORY_PLUS_PAKET_NAME);
        }

        if(!iabPlusPaket.equals(newIabPlusPaket)) {
            saveNewIabPlusPaketState(newIabPlusPaket);
        }
        inventoryChangedListener.onInventoryChanged(SimpleHzaInventory.this);
    }

    private void saveNewIabPlusPaketState(String newIabPlusPaket) {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
        long updateTime = System.currentTimeMillis();
        spe.putString(KEY_IAB_LAST_INVENTORY_CHECK, "" + updateTime);
        spe.putString(KEY_IAB_PLUS_PAKET, newIabPlusPaket);
        // commit writes synchronously and returns a success flag, which is not checked here.
        spe.commit();
    }


    @Override
    public void destroy() {
        iabHelper.dispose();
    }

    /**
     * Returns whether the helper handled the result; ShopActivity ignores this value.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, de.hp24.iab.util.IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        iabHelper.launchPurchaseFlow(act, sku, requestCode, listener, extraData);
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        iabHelper.consumeAsync(purchase, listener);
    }
}
