// Stand-in for the in-app billing v3 helper class IabHelper (de.hp24.iab.util): a plain stand-in
// for this project, not the real library. It talks to StoreStandIn instead of the store's billing
// service; the public key is not used. Asynchronous answers arrive on the main thread, and none
// arrives after dispose().
//
// Every purchase flow ends unpaid: the listener gets a failure (response 1, user canceled) and no
// purchase. A product already owned answers 7 (already owned), an unknown one 4 (unavailable).
package de.hp24.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The context is ignored as well as the key; the real helper keeps the context to bind the
     * billing service.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * The real helper throws IllegalStateException when set up twice or used before setup; this
     * stub checks neither, so every call here works without startSetup.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /** The purchases the store holds, with the details of their products and of moreSkus. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        final Inventory inventory = new Inventory();
        for (Purchase purchase : StoreStandIn.purchases()) {
            inventory.addPurchase(purchase);
            if (querySkuDetails) {
                addDetails(inventory, purchase.getSku());
            }
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                addDetails(inventory, sku);
            }
        }
        return inventory;
    }

    private static void addDetails(Inventory inventory, String sku) {
        final SkuDetails details = StoreStandIn.product(sku);
        if (details != null) {
            inventory.addSkuDetails(details);
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Inventory inventory = queryInventory(querySkuDetails, moreSkus);
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                } catch (IabException e) {
                    listener.onQueryInventoryFinished(e.getResult(), null);
                }
            }
        });
    }

    /**
     * The activity and extraData are ignored, and no async operation is tracked, so a second flow
     * may start while one is pending, where the real helper throws IllegalStateException.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (StoreStandIn.product(sku) == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Artikel nicht verfügbar: " + sku), null);
            return;
        }
        if (StoreStandIn.isOwned(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Artikel bereits gekauft: " + sku), null);
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Kauf nicht bezahlt."));
            }
        });
    }

    /** True when the result belongs to the pending purchase; that purchase then ends unpaid. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The data intent is never read, so a null intent does not produce the error result the
        // real helper gives.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        finishPurchase(resultCode == Activity.RESULT_CANCELED
                ? new IabResult(IABHELPER_USER_CANCELLED, "Kauf abgebrochen.")
                : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Kauf nicht bezahlt."));
        return true;
    }

    private void finishPurchase(IabResult result) {
        final OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                final IabResult result = StoreStandIn.consume(purchase.getSku())
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Verbraucht: " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Artikel nicht im Besitz: " + purchase.getSku());
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    runnable.run();
                }
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
