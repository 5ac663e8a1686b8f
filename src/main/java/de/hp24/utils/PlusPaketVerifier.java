/*
 * Decides asynchronously whether the user owns the plus paket, a given app category or a given
 * item, and reports the answer through a VerifyItemListener. When a weddianFolderId was supplied,
 * each verify method first reads a single boolean "plusPaket" node under that folder in the
 * Firebase database. If there is no folder id, or the read finds no node, throws or is cancelled,
 * it falls back to a checkWithInAppShop overload. Each fallback opens a fresh SimpleHzaInventory
 * and answers from it once that inventory's listener fires. The methods return nothing, so callers
 * must continue their work inside onVerifyItem.
 */
package de.hp24.utils;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hp24.data.AppCategory;
import de.hp24.iab.InventoryChangedListener;
import de.hp24.iab.InventoryHolder;
import de.hp24.iab.SimpleHzaInventory;

public class PlusPaketVerifier {

    /**
     * Receives the verification result; bought is true when the checked purchase exists.
     */
    public interface VerifyItemListener {

        void onVerifyItem(boolean bought);

    }

    /**
     * Firebase folder key under which the plusPaket flag is read; null skips the database and goes
     * straight to the in-app shop.
     */
    private String weddianFolderId;

    /**
     * Context handed to every SimpleHzaInventory created for a shop check.
     */
    private Context context;

    /**
     * Private, so instances come only from the with factories.
     */
    private PlusPaketVerifier(Context context, String weddianFolderId) {
        this.context = context;
        this.weddianFolderId = weddianFolderId;
    }

    public static PlusPaketVerifier with(Context context, String weddianFolderId) {
        return new PlusPaketVerifier(context, weddianFolderId);
    }

    /**
     * Without a folder id, every verify call decides by the in-app shop alone.
     */
    public static PlusPaketVerifier with(Context context) {
        return new PlusPaketVerifier(context, null);
    }

    /**
     * Unlike verifyApp and verifyItem, this trusts an existing database value in both directions.
     * A stored true is reported as bought, and a stored false is reported as not bought without
     * asking the shop.
     */
    public void verifyPlusPaket(final VerifyItemListener verifyItemListener) {
        if (this.weddianFolderId != null) {
            FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/weddianFolder")
                    .child(this.weddianFolderId)
                    .child("plusPaket")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                if (dataSnapshot.exists()) {
                                    // A value that cannot be read as a boolean throws inside this
                                    // try, and the catch below then falls back to the shop.
                                    Boolean plusPaket = dataSnapshot.getValue(Boolean.class);
                                    verifyItemListener.onVerifyItem(plusPaket);
                                } else {
                                    // No plusPaket node under the folder, so the shop is asked for
                                    // the plus paket instead.
                                    checkWithInAppShop(verifyItemListener);
                                }
                            } catch (Exception e) {
                                checkWithInAppShop(verifyItemListener);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read, such as a permission denial, is treated like a
                            // missing value.
                            checkWithInAppShop(verifyItemListener);
                        }
                    });
        } else {
            checkWithInAppShop(verifyItemListener);
        }
    }

    /**
     * Check if this app was bought or if a plus paket was bought. App category parameter is used
     * as backup if not plus paket was bought but the app was.
     *
     * @param appCategory          app category to be checked
     * @param verifyItemListener   callback to result
     */
    public void verifyApp(final AppCategory appCategory, final VerifyItemListener verifyItemListener) {
        if (this.weddianFolderId != null) {
            FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/weddianFolder")
                    .child(this.weddianFolderId)
                    .child("plusPaket")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                if (dataSnapshot.exists()) {
                                    Boolean plusPaket = dataSnapshot.getValue(Boolean.class);
                                    // Boolean.TRUE.equals lets a stored false fall through to the
                                    // shop, so the database can grant access here but never deny
                                    // it. Example: plusPaket false with the app bought in the shop
                                    // still yields true.
                                    if (Boolean.TRUE.equals(plusPaket)) {
                                        verifyItemListener.onVerifyItem(true);
                                        return;
                                    }
                                }
                                // in any other case check in app shop
                                checkWithInAppShop(verifyItemListener, appCategory);
                            } catch (Exception e) {
                                // Conversion errors take the same shop path as a missing node.
                                checkWithInAppShop(verifyItemListener, appCategory);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Read cancelled, so the result depends on the shop purchase of the
                            // app alone.
                            checkWithInAppShop(verifyItemListener, appCategory);
                        }
                    });
        } else {
            checkWithInAppShop(verifyItemListener, appCategory);
        }
    }

    /**
     * Same flow as verifyApp, but the shop fallback checks one item inside a topic through
     * hasItem(topicId, item).
     */
    public void verifyItem(final String topicId, final Object item, final VerifyItemListener verifyItemListener) {
        if (this.weddianFolderId != null) {
            FirebaseDatabase.getInstance().getReferenceFromUrl("https://appdata.example/weddianFolder")
                    .child(this.weddianFolderId)
                    .child("plusPaket")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                if (dataSnapshot.exists()) {
                                    Boolean plusPaket = dataSnapshot.getValue(Boolean.class);
                                    if (Boolean.TRUE.equals(plusPaket)) {
                                        verifyItemListener.onVerifyItem(true);
                                        return;
                                    }
                                }
                                // in any other case check in app shop
                                checkWithInAppShop(verifyItemListener, topicId, item);
                            } catch (Exception e) {
                                checkWithInAppShop(verifyItemListener, topicId, item);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            checkWithInAppShop(verifyItemListener, topicId, item);
                        }
                    });
        } else {
            checkWithInAppShop(verifyItemListener, topicId, item);
        }
    }

    /**
     * Shop fallback for verifyApp: reports whether the inventory holds the app for appCategory.
     */
    private void checkWithInAppShop(final VerifyItemListener verifyItemListener, final AppCategory appCategory) {
        SimpleHzaInventory.with(context, new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder inventoryHolder) {
                verifyItemListener.onVerifyItem(inventoryHolder.hasApp(appCategory));
                // The holder is destroyed right after the answer is delivered, so each check owns
                // a short-lived inventory instance.
                inventoryHolder.destroy();
            }
        });
    }

    /**
     * Shop fallback for verifyItem, deciding by topicId and item.
     */
    private void checkWithInAppShop(final VerifyItemListener verifyItemListener, final String topicId, final Object item) {
        SimpleHzaInventory.with(context, new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder inventoryHolder) {
                verifyItemListener.onVerifyItem(inventoryHolder.hasItem(topicId, item));
                inventoryHolder.destroy();
            }
        });
    }

    /**
     * Shop fallback for verifyPlusPaket, deciding by the plus paket purchase alone.
     */
    private void checkWithInAppShop(final VerifyItemListener verifyItemListener) {
        SimpleHzaInventory.with(context, new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder inventoryHolder) {
                verifyItemListener.onVerifyItem(inventoryHolder.hasPlusPaket());
                inventoryHolder.destroy();
            }
        });
    }

}
