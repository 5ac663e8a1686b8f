/*
 * Tests PlusPaketVerifier.verifyItem, which answers through a listener whether a topic or app item
 * is open. verify collects that answer, and folderFlag writes weddianFolder/<id>/plusPaket. The
 * cases cover the free list, app categories, the folder flag, and a purchase made with
 * StoreStandIn along with its cached copy in the preferences.
 */
package de.hp24.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import de.hp24.AppTest;
import de.hp24.data.AppCategory;
import de.hp24.iab.SimpleHzaInventory;
import de.hp24.iab.util.StoreStandIn;

/** The Plus gate that topic rows pass before a checklist or hint list opens (else the shop). */
public class PlusPaketVerifierTest extends AppTest {

    private static final String FREE_TOPIC = "5241a95c67ec758080ac0eba";
    private static final String GUESTLIST_TOPIC = "5241a95d67ec758080ac0fdd";

    private Boolean verify(String folderId, String topicId, Object item) {
        // A one-element array lets the anonymous listener store the answer; after idle() a null
        // slot means the callback never came.
        final Boolean[] result = new Boolean[1];
        PlusPaketVerifier.with(app, folderId).verifyItem(topicId, item, new PlusPaketVerifier.VerifyItemListener() {
            @Override
            public void onVerifyItem(boolean bought) {
                result[0] = bought;
            }
        });
        idle();
        assertNotNull("no answer", result[0]);
        return result[0];
    }

    private static void folderFlag(String folderId, Object value) {
        FirebaseDatabase.getInstance().getReference("weddianFolder").child(folderId).child("plusPaket").setValue(value);
        idle();
    }

    @Test
    public void freeTopicsAndFreeAppsOpenOtherTopicsStayLockedWhileTheStoreAnswersUnpaid() {
        // Every id in SimpleHzaInventory.FREE_ITEMS opens with a null item.
        for (String free : SimpleHzaInventory.FREE_ITEMS) {
            assertTrue(free, verify("f1", free, null));
        }
        // For apps the item decides: a GALLERY AppConfig opens even in the locked guest topic and
        // a BUDGET one does not, both with no folder id.
        assertTrue(verify(null, GUESTLIST_TOPIC, new AppConfig(AppCategory.GALLERY, null, 0, 0)));
        assertFalse(verify(null, GUESTLIST_TOPIC, new AppConfig(AppCategory.BUDGET, null, 0, 0)));
        assertFalse(verify(null, GUESTLIST_TOPIC, null));
        assertFalse(verify("f1", GUESTLIST_TOPIC, null));
        // a stored false, or a value that is no boolean, leaves the store to decide
        folderFlag("f1", false);
        assertFalse(verify("f1", GUESTLIST_TOPIC, null));
        folderFlag("f1", "yes");
        assertFalse(verify("f1", GUESTLIST_TOPIC, null));
    }

    @Test
    public void theFolderFlagOpensEveryTopicOfThatFolderOnly() {
        folderFlag("f1", true);
        assertTrue(verify("f1", GUESTLIST_TOPIC, null));
        // The flag is read from the given folder only: f2 and a null folder stay locked although
        // f1 is flagged.
        assertFalse(verify("f2", GUESTLIST_TOPIC, null));
        assertFalse(verify(null, GUESTLIST_TOPIC, null));
    }

    @Test
    public void aBoughtPackageOpensEveryTopicAndIsCachedUntilTheStoreNoLongerHasIt() {
        StoreStandIn.markBought("plus.paket.v1");
        assertTrue(verify(null, GUESTLIST_TOPIC, null));
        assertTrue(verify("f2", GUESTLIST_TOPIC, null));
        // The purchase is cached under KEY_IAB_PLUS_PAKET with the product id, and a last-check
        // value is written next to it.
        String cached = PreferencesUtils.getPreference(app, SimpleHzaInventory.KEY_IAB_PLUS_PAKET, "");
        assertTrue(cached, cached.contains("plus.paket.v1"));
        assertFalse(PreferencesUtils.getPreference(app, SimpleHzaInventory.KEY_IAB_LAST_INVENTORY_CHECK, "").isEmpty());

        // the purchase is gone from the store (consumed): the next answer locks again and clears the cache
        StoreStandIn.reset();
        assertFalse(verify(null, GUESTLIST_TOPIC, null));
        assertEquals("", PreferencesUtils.getPreference(app, SimpleHzaInventory.KEY_IAB_PLUS_PAKET, ""));
    }
}
