/*
 * Exercises the home tile screen from its first start: the privacy dialog that must be ticked
 * before anything else, then the countdown row, tiles, banners and menu items that open other
 * screens. It also covers the update and rating dialogs, which depend on stored counters and
 * timestamps. The static home() accepts the terms first and waits for the tiles to load, and other
 * test classes start from it too. Started screens are checked with Ui.started and dialogs through
 * ShadowAlertDialog, whose latest dialog is reset before checks that expect none.
 */
package de.hp24.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import de.hp24.AppTest;
import de.hp24.Ui;
import de.hp24.about.AppInfoActivity;
import de.hp24.account.AccountActivity;
import de.hp24.fairs.FairListActivity;
import de.hp24.guidebook.GuidebookActivity;
import de.hp24.iab.ShopActivity;
import de.hp24.iab.util.StoreStandIn;
import de.hp24.serviceprovider.category.ServiceProviderCategoryListActivity;
import de.hp24.settings.PreferencesActivity;
import de.hp24.topic.TopicActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.hp24.wizard.WizardActivity;
import de.teldalia.hp24.R;
import de.weddian.utils.DateUtils;

public class LauncherTest extends AppTest {

    @Test
    public void firstStartShowsPrivacyDialogThenTilesAndBanners() throws Exception {
        // Signed in so that accepting the terms can also be written under the user's node.
        String uid = signIn();
        final TileActivity activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.termsAccepted)).setChecked(true);
        // Ticking the box before the positive button is what stores the acceptance; in the next
        // test the same button without the tick closes the app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(PreferencesUtils.privacyTermsAccepted(activity));
        // Acceptance is kept in preferences and also written to the database as a number.
        assertTrue(db("users/" + uid + "/privacyTerms") instanceof Long);
        assertFalse(activity.isFinishing());
        // no wedding date yet: its wizard opens
        assertNull(Ui.started(activity, WizardActivity.class).getStringExtra(WizardActivity.EXTRA_WIZARD_TYPE));
        // The countdown text appears after an asynchronous load, hence waitFor.
        waitFor(() -> shows(activity.getWindow().getDecorView(), "12 Monate bis zur Hochzeit"));
        assertTrue(shows(activity.getWindow().getDecorView(), "Euer persönlicher Weddian Ordner"));

        // accepted once, the next start asks no more
        ShadowAlertDialog.reset();
        home();
        // After the reset, a null latest dialog means this start showed none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void privacyDialogWithoutTickClosesTheApp() {
        TileActivity activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Positive without the tick: nothing is stored and the activity finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(PreferencesUtils.privacyTermsAccepted(activity));
        assertTrue(activity.isFinishing());

        // A fresh activity for each way of leaving the dialog, since the previous one is
        // finishing.
        activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // the back key closes the dialog without accepting
        activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Home with the terms accepted, as after the first start, once its tiles are loaded. */
    public static TileActivity home() {
        // Saving the terms first keeps the privacy dialog from appearing.
        PreferencesUtils.savePrivacyTerms(org.robolectric.RuntimeEnvironment.getApplication());
        final TileActivity activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        try {
            View tiles = activity.findViewById(R.id.tileViewFragment);
            // The tile view is a GridView or a RecyclerView depending on the layout chosen for the
            // screen size, so the wait checks whichever adapter it has.
            waitFor(() -> tiles instanceof GridView ? ((GridView) tiles).getAdapter() != null : ((RecyclerView) tiles).getAdapter() != null);
        } catch (Exception e) {
            // waitFor throws checked exceptions; wrapping them lets callers use home() without a
            // throws clause.
            throw new AssertionError(e);
        }
        idle();
        return activity;
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenHomeIsTheGridWithTheNearbyTile() {
        // The sw600dp qualifier picks the large-screen layout, where the tiles form a grid that
        // includes the nearby tile.
        TileActivity activity = home();
        Ui.click(activity, "In meiner Nähe");
        assertEquals("54490aac740fa842935e1835", Ui.started(activity, TopicActivity.class).getStringExtra("topicId"));
    }

    @Test
    public void tileOpensItsTopicCountdownRowShowsCoupleAndDaysLeftAndOpensSettings() {
        Calendar date = Calendar.getInstance();
        // A date 30 days ahead gives 'Noch 30 Tage bis zum' in the countdown row.
        date.add(Calendar.DAY_OF_YEAR, 30);
        PreferencesUtils.setPreferences(app, "preferences_bridal_couple", "Anna & Ben",
                "preferences_wedding_date", DateUtils.formatter().format(date.getTime()));
        TileActivity activity = home();
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Anna & Ben"));
        assertTrue(shows(root, "Noch 30 Tage bis zum"));
        Ui.click(activity, "Anna & Ben");
        Ui.started(activity, PreferencesActivity.class);
        Ui.click(activity, "Gäste und Einladungen");
        assertEquals("5241a95d67ec758080ac0fdd", Ui.started(activity, TopicActivity.class).getStringExtra("topicId"));
    }

    @Test
    public void bannersOpenTheirScreensAndTheFolderIdIsRead() throws Exception {
        String uid = signIn();
        // The folder id is written before home starts so the activity can read it while loading.
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue("f1");
        idle();
        TileActivity activity = home();
        // The id is a private field, so it is read by reflection.
        java.lang.reflect.Field field = TileActivity.class.getDeclaredField("weddianFolderId");
        field.setAccessible(true);
        assertEquals("f1", field.get(activity));

        Ui.click(activity, "Euer persönlicher Weddian Ordner");
        Ui.started(activity, WeddianFolderActivity.class);
        Ui.click(activity, "Dienstleister für eure Hochzeit");
        Ui.started(activity, ServiceProviderCategoryListActivity.class);
        Ui.click(activity, "Hochzeitsblog und Ratgeber");
        Ui.started(activity, GuidebookActivity.class);
        Ui.click(activity, "Hochzeitsmessen in eurer Nähe");
        Ui.started(activity, FairListActivity.class);
    }

    @Test
    public void menuOpensAccountSettingsFairsInfoAndShop() {
        TileActivity activity = home();
        // items[i] opens screens[i]; intent keeps the last one, the info screen, which is then
        // built to check its version text.
        int[] items = {R.id.action_account, R.id.action_settings, R.id.action_wedding_faires, R.id.action_shop, R.id.action_info};
        Class<?>[] screens = {AccountActivity.class, PreferencesActivity.class, FairListActivity.class, ShopActivity.class, AppInfoActivity.class};
        Intent intent = null;
        for (int i = 0; i < items.length; i++) {
            Ui.menu(activity, items[i]);
            intent = Ui.started(activity, screens[i]);
        }
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        assertTrue(shows(info.getWindow().getDecorView(), "Version 1.0"));
    }

    /** Home started with the version; the update dialog it shows is the latest. */
    private TileActivity updateDialog(String version) throws Exception {
        ShadowAlertDialog.reset();
        // Changing versionName of the app's own package info sets the version that home compares
        // against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        TileActivity activity = home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Neue Version verfügbar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return activity;
    }

    @Test
    public void outdatedVersionAsksForUpdateLaterOnlyIfNotCriticalAndSnoozesADay() throws Exception {
        TileActivity activity = updateDialog("0.8");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For 0.8 there is no later button, so the update cannot be put off; the positive button
        // opens the store page.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=de.teldalia.hp24", shadowOf(activity).getNextStartedActivity().getDataString());

        updateDialog("0.95");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Choosing later stores a reminder time.
        assertTrue(PreferencesUtils.getLongPreference(app, "internal_update_reminder_timestamp", 0) > 0);
        // snoozed: the next start asks nothing
        ShadowAlertDialog.reset();
        home();
        // The pause gives any delayed version check time to run before idle() and the null check.
        Thread.sleep(500);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startsAreCountedAndEveryFifthStartOfAPlusOwnerAsksForARating() {
        home();
        // The first home() counts start 1 and records the first start time, which later starts
        // leave unchanged.
        assertEquals(1, PreferencesUtils.getIntPreference(app, "internal_start_counter", 0));
        String firstStart = PreferencesUtils.getPreference(app, "internal_app_start", (String) null);
        assertNotNull(firstStart);

        // 5th start without Plus: no rating dialog
        PreferencesUtils.setPreference(app, "internal_start_counter", 4);
        // Counter 4 makes this the 5th start.
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(firstStart, PreferencesUtils.getPreference(app, "internal_app_start", (String) null));

        // with Plus, known from the store's last answer, the 10th start asks
        StoreStandIn.markBought("plus.paket.v1");
        // One start so the app reads the purchase from the store before the counted start.
        home();
        // 9 makes the next start the 10th, a multiple of five.
        PreferencesUtils.setPreference(app, "internal_start_counter", 9);
        TileActivity activity = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=de.teldalia.hp24", shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating from the dialog also stores a reminder time.
        assertTrue(PreferencesUtils.getLongPreference(app, "internal_reminder_timestamp", 0) > 0);
    }
}
