/*
 * Robolectric tests of the topic screen. Each test opens TopicActivity either through the home
 * tile that openFromHome clicks or from a view link. It then checks the rows shown, the Plus
 * banner, and which activity a tapped row starts, read from the intent Ui.started hands back.
 * Whether a checklist or hint row opens depends on the Plus state set up first: no folder flag,
 * the server flag plusFolder writes, or a purchase recorded with StoreStandIn. App rows and free
 * topics open without any of these. The public static helpers openFromHome and plusFolder let
 * other tests reach the screen the same way.
 */
package de.hp24.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import de.hp24.AppTest;
import de.hp24.Ui;
import de.hp24.gallery.GalleryGridActivity;
import de.hp24.hints.HintlistActivity;
import de.hp24.iab.ShopActivity;
import de.hp24.iab.util.StoreStandIn;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.tile.LauncherTest;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.guestlist.GuestlistActivity;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistActivity;
import de.teldalia.hp24.R;
import de.weddian.utils.DateUtils;

public class TopicActivityTest extends AppTest {

    /**
     * Topic id of "Gäste und Einladungen"; the checklist intent must carry it as "topicId".
     */
    static final String GUESTS = "5241a95d67ec758080ac0fdd";
    static final String PHOTOGRAPHER = "5c3e8a1f2b4d6e7f8091a2b3";

    /** The topic screen as the home tile of the label opens it. */
    public static TopicActivity openFromHome(String label) {
        TileActivity home = LauncherTest.home();
        Ui.click(home, label);
        // The intent the tile started is replayed into a real TopicActivity, so the screen sees
        // exactly the extras the home tile sets.
        Intent intent = Ui.started(home, TopicActivity.class);
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        idle();
        // A RecyclerView creates its row views only when laid out, so shows() on the decor view
        // needs this pass to find the list's text.
        Ui.layoutAll(topic.getWindow().getDecorView());
        return topic;
    }

    /** A signed-in user whose folder f1 has the Plus flag the server sets. */
    public static String plusFolder() {
        String uid = signIn();
        // Linking the user to f1 and setting plusPaket on f1 lets the gate pass through the
        // folder, with no purchase on this device.
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue("f1");
        FirebaseDatabase.getInstance().getReference("weddianFolder/f1/plusPaket").setValue(true);
        idle();
        return uid;
    }

    @Test
    public void topicShowsAppsChecklistCountdownHintsAndInfo() {
        // A wedding date one year from now is stored in the DateUtils format before the screen
        // opens, so the countdown and the "Erledigen bis" line have a date to work from.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, 1);
        PreferencesUtils.setPreference(app, "preferences_wedding_date", DateUtils.formatter().format(date.getTime()));
        TopicActivity activity = openFromHome("Gäste und Einladungen");
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Gäste und Einladungen"));
        assertTrue(shows(root, "Planer"));
        assertTrue(shows(root, "Gästeliste"));
        assertTrue(shows(root, "Die Gästeliste"));
        assertTrue(shows(root, "Erledigen bis"));
        assertTrue(shows(root, "Tipps zur Gästeliste"));
        // not a free topic: the Plus banner shows
        assertTrue(shows(root, activity.getString(R.string.c_plus_banner)));

        // The info menu item opens an AlertDialog; the latest dialog is read back and searched for
        // the topic's intro text.
        Ui.menu(activity, R.id.action_info);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(info.getWindow().getDecorView(), "Wen ladet ihr ein"));
    }

    @Test
    public void deepLinkOpensAFreeTopicWithGalleriesAndWithoutBanner() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wedding-app.example/topic/5241a95c67ec758080ac0eba"));
        // The link must resolve to TopicActivity through the manifest, not only when the activity
        // is built by hand below.
        assertEquals(TopicActivity.class.getName(), app.getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name);
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, link).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        Ui.layoutAll(root);
        assertTrue(shows(root, "12 Monate bis zur Hochzeit"));
        // This topic is free, so unlike the guest topic it shows no Plus banner.
        assertFalse(shows(root, activity.getString(R.string.c_plus_banner)));
        Ui.click(activity, "Hochzeitstorten");
        assertEquals("hochzeitstorten", Ui.started(activity, GalleryGridActivity.class).getStringExtra("galleryId"));
    }

    @Test
    public void topProvidersOfTheTopicCategoryOpenProviderAndCategory() throws Exception {
        final TopicActivity activity = openFromHome("Hochzeitsfotograf");
        // The provider rows appear later than the topic rows, so each poll lays out again and
        // searches until the category row shows.
        waitFor(() -> {
            Ui.layoutAll(activity.getWindow().getDecorView());
            return shows(activity.getWindow().getDecorView(), "Mehr Dienstleister aus dieser Kategorie");
        });
        Ui.click(activity, "Momente & Meer Fotografie");
        Intent provider = Ui.started(activity, SearchServiceProviderActivity.class);
        // A provider row and the category row start the same search activity and differ by action:
        // here a provider content URI, below the slug "fotograf" that the photographer tile also
        // carries.
        assertEquals("de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER", provider.getAction());
        assertTrue(provider.getDataString().startsWith("content://de.hp24.serviceprovider.provider/serviceProvider/"));

        Ui.click(activity, "Mehr Dienstleister aus dieser Kategorie");
        Intent category = Ui.started(activity, SearchServiceProviderActivity.class);
        assertEquals("de.teldalia.hp24.ACTION_VIEW_CATEGORY", category.getAction());
        assertEquals("fotograf", category.getStringExtra("de.teldalia.hp24.CATEGORY_SLUG"));
    }

    @Test
    public void lockedRowsOpenTheShopUntilPlusIsBoughtAppRowsAreOpen() {
        // Signed in with folder f1, but with no plusPaket flag and nothing bought, so locked rows
        // fall through to the shop with the topic name as "topicName".
        String uid = signIn();
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue("f1");
        idle();
        TopicActivity activity = openFromHome("Gäste und Einladungen");
        Ui.click(activity, "Die Gästeliste");
        idle();
        assertEquals("Gäste und Einladungen", Ui.started(activity, ShopActivity.class).getStringExtra("topicName"));
        Ui.click(activity, "Tipps zur Gästeliste");
        idle();
        Ui.started(activity, ShopActivity.class);
        // The app row "Gästeliste" is not gated and passes the user's folder id to the guest list.
        Ui.click(activity, "Gästeliste");
        assertEquals("f1", Ui.started(activity, GuestlistActivity.class).getStringExtra("WEDDIAN_FOLDER_ID"));

        // The package is bought while the screen stays open; the next tap is checked again and now
        // opens the hint list instead of the shop.
        StoreStandIn.markBought("plus.paket.v1");
        Ui.click(activity, "Tipps zur Gästeliste");
        idle();
        Ui.started(activity, HintlistActivity.class);
    }

    @Test
    public void withPlusTheRowsOpenChecklistAndHintList() {
        plusFolder();
        TopicActivity activity = openFromHome("Gäste und Einladungen");
        Ui.click(activity, "Die Gästeliste");
        idle();
        Intent checklist = Ui.started(activity, ChecklistActivity.class);
        // The checklist screen gets both the topic id and the checklist id, the pair
        // ChecklistManager.getChecklistById looks checklists up by.
        assertEquals(GUESTS, checklist.getStringExtra("topicId"));
        assertEquals("e2f6b24445a4df38df863520", checklist.getStringExtra("CHECKLIST_ID"));

        Ui.click(activity, "Tipps zur Gästeliste");
        idle();
        Intent hints = Ui.started(activity, HintlistActivity.class);
        // The hint list is built from the started intent to check that those extras lead to the
        // topic's own hints.
        HintlistActivity list = Robolectric.buildActivity(HintlistActivity.class, hints).setup().get();
        View root = list.getWindow().getDecorView();
        Ui.layoutAll(root);
        assertTrue(shows(root, "Tipps zur Gästeliste"));
        assertTrue(shows(root, "Spar-Tipp"));
        assertTrue(shows(root, "Jeder Gast kostet im Schnitt"));
        assertTrue(shows(root, "Vorlagen für Antwortkarten"));
    }
}
