/*
 * Shows the shop page for the plus package. onCreate creates a SimpleHzaInventory with this
 * activity as its listener. When the inventory reports back, onInventoryChanged either shows an
 * error and closes, or fills the scroll view. The filled page is either a bought view or a buy
 * view whose texts come from Remote Config with the price inserted. Purchases run through the
 * inventory's IabHelper, so onActivityResult forwards results to it and onDestroy disposes it. A
 * finished purchase or consume makes the inventory re-query, and a successful query calls
 * onInventoryChanged again to rebuild the page.
 */
package de.hp24.iab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.account.AccountActivity;
import de.hp24.account.PurchaseUtils;
import de.hp24.iab.util.IabHelper;
import de.hp24.iab.util.IabResult;
import de.hp24.iab.util.Purchase;
import de.hp24.iab.util.SkuDetails;
import de.hp24.utils.Analytics;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.ProgressBarToggler;
import de.hp24.utils.ViewUtils;
import de.weddian.utils.DateUtils;

import java.util.Calendar;
import java.util.Collection;

public class ShopActivity extends AppCompatActivity
        implements InventoryChangedListener,
        IabHelper.OnConsumeFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener {
    /**
     * When true, consumeItem opens its confirmation dialog; when false, consumeItem does nothing.
     */
    private static final boolean ALLOW_CONSUME = true;
    /**
     * Request code given to the purchase flow; it comes back through onActivityResult to the
     * inventory's handleActivityResult.
     */
    public static final int RC_REQUEST = 10001;
    /**
     * launchActivity writes this extra and onCreate reads it; it may be absent, which leaves
     * topicName null.
     */
    public static final String EXTRA_TOPIC_NAME = "topicName";
    private NestedScrollView nestedScrollView;
    private ProgressBarToggler progressBarToggler;
    private FirebaseRemoteConfig remoteConfig;
    private SimpleHzaInventory simpleHzaInventory;
    private String topicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Records the plus_experiment Remote Config value as an analytics user property so events
        // can be grouped by it.
        FirebaseAnalytics.getInstance(this).setUserProperty("shop_experiment", remoteConfig.getString("plus_experiment"));
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        // The progress bar stays visible until onInventoryChanged switches to the scroll view.
        progressBarToggler = new ProgressBarToggler(findViewById(R.id.progressBar), nestedScrollView);

        topicName = getIntent().getStringExtra(EXTRA_TOPIC_NAME);
        // Creating the inventory starts billing setup and an asynchronous inventory query; the
        // outcome arrives later through onInventoryChanged.
        simpleHzaInventory = SimpleHzaInventory.with(this, this);
        // Incremented on every onCreate, including when a configuration change recreates the
        // activity.
        PreferencesUtils.incShopVisitCounter(this);
        setupToolbar(R.string.shop_title);
        Analytics.with(this).sendShop();
    }

    /**
     * Does nothing if the layout has no toolbar. The title comes from the resource id and the
     * subtitle is fixed German text.
     */
    protected void setupToolbar(int titleResourceId) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setTitle(titleResourceId);
                ab.setSubtitle("für eine stressfreie Planung");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Failed or cancelled purchases are ignored without feedback. A successful one makes the
     * inventory re-query. Only a SKU that starts with the plus package SKU also sends the
     * analytics event, saves the purchase for the signed-in user and shows the thank-you dialog.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (!result.isFailure()) {
            simpleHzaInventory.addPurchase(purchase);
            if (isPlusPaket(purchase.getSku())) {
                Analytics.with(this).sendPlusBought(topicName);
                updateWeddianFolderWithPurchase(purchase);
                new BillingThankYouDialog(this).show();
            }
        }
    }

    /**
     * FirebaseAuth returns a null user when no one is signed in, and that null is passed on to
     * PurchaseUtils as it is.
     */
    private void updateWeddianFolderWithPurchase(Purchase purchase) {
        PurchaseUtils.savePlusPaket(FirebaseAuth.getInstance().getCurrentUser(), purchase);
    }


    /**
     * After a successful consume the inventory re-queries, which clears the bought state and
     * rebuilds the page through onInventoryChanged; a failed consume is ignored.
     */
    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isSuccess()) {
            simpleHzaInventory.erasePurchase(purchase);
            Toast.makeText(ShopActivity.this, "Verbraucht", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The fixed SecurityPayload string is sent as extra data so it returns as the purchase's
     * developer payload. The result arrives in onIabPurchaseFinished.
     */
    public void buyItem(final String sku) {
        String payload = SecurityPayload.getPayload();
        Analytics.with(this).buttonClicked("inAppBuy", "buy");
        simpleHzaInventory.launchPurchaseFlow(this, sku, RC_REQUEST, this, payload);
    }

    /**
     * Reached by a long press on the title of the bought view. It asks for confirmation first,
     * because consuming removes the purchase and cannot be undone.
     */
    public void consumeItem(final String sku) {
        if (ALLOW_CONSUME) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("In-App Kauf Löschen");
            builder.setMessage("Sind Sie sicher, dass Sie (" + sku + ") vernichten wollen? Dies kann nicht rückgängig gemacht werden.");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    consumeItemInternal(sku);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, SimpleDialogCloseHandler.INSTANCE);
            builder.show();
        }
    }

    /**
     * hasPurchase matches the SKU as a prefix, while getPurchase asks the inventory for the exact
     * SKU.
     */
    private void consumeItemInternal(final String sku) {
        if (simpleHzaInventory.hasPurchase(sku)) {
            Purchase purchase = simpleHzaInventory.getPurchase(sku);
            simpleHzaInventory.consumeAsync(purchase, this);
        } else {
            Toast.makeText(ShopActivity.this, "Nichts zum verbrauchen", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the inventory's IabHelper, and super.onActivityResult is not
        // called.
        simpleHzaInventory.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("HZP", "destroy inventory");
        // Disposes the inventory's IabHelper, so the billing helper lives exactly as long as this
        // activity.
        simpleHzaInventory.destroy();
        Log.i("HZP", "destroy done");
    }

    /**
     * topicName may be null; the buy view then hides its lead text.
     */
    public static void launchActivity(Context context, String topicName) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(EXTRA_TOPIC_NAME, topicName);
        context.startActivity(intent);
    }

    /**
     * Also called after a failed setup or query. In that case no inventory is loaded, skuDetails
     * is empty, and the error dialog closes the shop. If several details match the plus prefix the
     * last one wins, but knownSkus holds only the plus package SKU.
     */
    @Override
    public void onInventoryChanged(InventoryHolder inventoryHolder) {
        progressBarToggler.showOtherView();
        Collection<SkuDetails> skuDetails = inventoryHolder.getSkuDetails();
        if (!skuDetails.isEmpty()) {
            SkuDetails plusPaket = null;
            for (SkuDetails skudetail : skuDetails) {
                if (isPlusPaket(skudetail.getSku())) {
                    plusPaket = skudetail;
                }
            }
            if(plusPaket != null) {
                initBuyItem(inventoryHolder, plusPaket);
            } else {
                showErrorAndFinish();
            }
        } else {
            showErrorAndFinish();
        }
    }

    /**
     * A prefix match: a resource value P matches P itself and any SKU that is P followed by more
     * characters.
     */
    private boolean isPlusPaket(String sku) {
        String plusPaketSku = getString(R.string.plus_paket_sku);
        return sku.startsWith(plusPaketSku);
    }

    /**
     * The OK button both dismisses the dialog and finishes the activity, returning the user to the
     * previous screen.
     */
    private void showErrorAndFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Fehler");
        builder.setMessage("Der Shop ist im Augenblick nicht erreichbar. Bitte versuche es später erneut oder schick uns eine kurze Nachricht an support@shop.example.");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    private void initBuyItem(InventoryHolder inventoryHolder, final SkuDetails skuDetails) {
        // Clearing first makes a rebuild after a purchase or consume replace the old content
        // instead of stacking a second layout below it.
        nestedScrollView.removeAllViews();
        if (inventoryHolder.hasPurchase(skuDetails.getSku())) {
            Purchase purchase = inventoryHolder.getPurchase(skuDetails.getSku());
            // With attachToRoot true, inflate returns the root, so view is nestedScrollView itself
            // and the lookups below search the whole page.
            final View view = getLayoutInflater().inflate(R.layout.billing_bought, nestedScrollView, true);

            // Purchase time is in milliseconds since the epoch. It becomes a Calendar and is
            // formatted with the user formatter into the bought_date text.
            Calendar boughtDate = DateUtils.fromMillis(purchase.getPurchaseTime());
            ViewUtils.setText(view, R.id.bought_date, getString(R.string.iab_bought_date, DateUtils.userFormatter().format(boughtDate.getTime())));
            ViewUtils.setText(view, R.id.order_id, getString(R.string.iab_bought_order_id, PurchaseUtils.getOrderId(purchase)));

            view.findViewById(R.id.title).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    consumeItem(skuDetails.getSku());
                    return true;
                }
            });
            // Looked up through the activity and used without a null check, so buttonPartner must
            // exist once billing_bought is inflated.
            Button partnerButton = (Button) findViewById(R.id.buttonPartner);
            partnerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.with(ShopActivity.this).shopEvent("sync-button");
                    Intent intent = new Intent(ShopActivity.this, AccountActivity.class);
                    // Opens the account screen and finishes the shop, so back does not return
                    // here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            // Hidden because the buy view may have made it visible before a purchase rebuilt this
            // page.
            Button buyButton = (Button) findViewById(R.id.button_buy);
            if (buyButton != null) {
                buyButton.setVisibility(View.GONE);
            }
        } else {
            final View view = getLayoutInflater().inflate(R.layout.billing_item, nestedScrollView, true);
            initBuyView(skuDetails, view);
        }

    }

    /**
     * The lead text is filled and shown only when a topic name was passed; otherwise it is hidden.
     */
    private void initBuyView(final SkuDetails skuDetails, View view) {
        TextView textView = (TextView) view.findViewById(R.id.lead);
        if (textView != null) {
            if (topicName != null) {
                String leadText = getString(R.string.premium_lead, topicName);
                textView.setText(leadText);
            }
            textView.setVisibility(topicName == null ? View.GONE : View.VISIBLE);
        }

        TextView infoText = (TextView) view.findViewById(R.id.infoText);
        infoText.setText(formatPrice(remoteConfig.getString("plus_info_text"), skuDetails.getPrice()));
        TextView claim = (TextView) view.findViewById(R.id.claim);
        claim.setText(formatPrice(remoteConfig.getString("plus_claim"), skuDetails.getPrice()));

        // Looked up through the activity rather than the inflated view, and made visible again
        // because the bought branch hides it.
        Button buyButton = (Button) findViewById(R.id.button_buy);
        buyButton.setText(formatPrice(remoteConfig.getString("plus_button_text"), skuDetails.getPrice()));
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyItem(skuDetails.getSku());
            }
        });
    }

    /**
     * The Remote Config text is a format pattern that receives the price as its argument. For
     * example, "Nur %s" with price "2,99 €" gives "Nur 2,99 €"; a pattern without a specifier
     * comes back unchanged.
     */
    private String formatPrice(String string, String price) {
        return String.format(string, price);
    }
}
