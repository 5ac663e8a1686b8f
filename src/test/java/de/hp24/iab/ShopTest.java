/*
 * Robolectric tests cover the shop for the one-time Plus package. The first test reaches it from
 * the home menu, checks the price texts, and shows that a purchase the store never completes
 * changes nothing. The second test starts with the product marked bought through StoreStandIn. The
 * shop then shows the bought view and caches the purchase in the default SharedPreferences. A long
 * press consumes the product, and a bought shop opened without a topic leads to the account
 * screen.
 */
package de.hp24.iab;

import static de.hp24.account.AccountTest.dialogShows;
import static de.hp24.account.AccountTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.hp24.AppTest;
import de.hp24.account.AccountActivity;
import de.hp24.iab.util.StoreStandIn;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.teldalia.hp24.R;

public class ShopTest extends AppTest {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void shopFromTheHomeMenuShowsPriceAndTextsAndThePurchaseEndsUnpaid() {
        PreferencesUtils.setPreference(app, PreferencesUtils.KEY_INTERNAL_PRIVACY_TERMS, true);
        String uid = signIn();
        TileActivity home = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        // The home screen's options menu must hold the shop action, which starts ShopActivity.
        assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_shop, 0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        idle();
        View root = shop.getWindow().getDecorView();
        assertTrue(shows(root, "Alles für eure Hochzeit – einmalig 4,99 €"));
        assertTrue(shows(root, "Einmalig 4,99 € – kein Abo"));
        TextView buy = shop.findViewById(R.id.button_buy);
        assertEquals("Jetzt für 4,99 € kaufen", buy.getText().toString());
        // Opened from the home menu, with no topic name in the intent, the lead text stays hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.lead).getVisibility());

        // With nothing marked bought, the purchase ends unpaid: no plusPaket node for the user, no
        // thank-you dialog, an empty cached purchase and the buy button still visible.
        buy.performClick();
        idle();
        assertNull(db("users/" + uid + "/plusPaket"));
        assertFalse(dialogShows("Vielen Dank"));
        assertEquals("", prefs().getString(SimpleHzaInventory.KEY_IAB_PLUS_PAKET, ""));
        assertEquals(View.VISIBLE, buy.getVisibility());
    }

    @Test
    public void boughtViewFromItsCacheLeadsToTheAccountAndConsumes() {
        // Marked before the shop starts, so its first inventory query already finds the purchase.
        StoreStandIn.markBought("plus.paket.v1");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(app, ShopActivity.class).putExtra(ShopActivity.EXTRA_TOPIC_NAME, "Gäste")).setup().get();
        idle();
        TextView orderId = shop.findViewById(R.id.order_id);
        // The order line is "Bestellnummer: " followed by an id that begins "GPA." and goes on
        // with digits and dashes.
        assertTrue(orderId.getText().toString(), orderId.getText().toString().matches("Bestellnummer: GPA\\.[-\\d]+"));
        assertTrue(shows(shop.findViewById(R.id.bought_date), "Gekauft am "));
        // The bought layout has no buy button at all, not merely a hidden one.
        assertNull(shop.findViewById(R.id.button_buy));
        String cached = prefs().getString(SimpleHzaInventory.KEY_IAB_PLUS_PAKET, "");
        // The cache holds the order id, and the time of the inventory check is stored next to it.
        assertTrue(cached, cached.contains(orderId.getText().toString().substring("Bestellnummer: ".length())));
        assertNotNull(prefs().getString(SimpleHzaInventory.KEY_IAB_LAST_INVENTORY_CHECK, null));

        // A long press on the title offers to consume the product; confirming clears the cache and
        // brings the buy button back. The default "x" shows that the key holds an empty string
        // rather than being absent.
        shop.findViewById(R.id.title).performLongClick();
        assertTrue(dialogShows("plus.paket.v1"));
        press(DialogInterface.BUTTON_POSITIVE);
        idle();
        assertEquals("Verbraucht", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString(SimpleHzaInventory.KEY_IAB_PLUS_PAKET, "x"));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.button_buy).getVisibility());

        // Marked bought again, a shop started without a topic shows the partner button, which
        // opens the account screen and finishes the shop.
        StoreStandIn.markBought("plus.paket.v1");
        ShopActivity again = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        again.findViewById(R.id.buttonPartner).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
