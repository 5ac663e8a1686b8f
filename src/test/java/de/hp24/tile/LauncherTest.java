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
import android.widget.CheckBox;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
import de.teldalia.hp24.R;
import de.weddian.utils.DateUtils;

public class LauncherTest extends AppTest {

    @Test
    public void firstStartShowsPrivacyDialogThenTilesAndBanners() throws Exception {
        String uid = signIn();
        ActivityController<TileActivity> controller = Robolectric.buildActivity(TileActivity.class).setup();
        TileActivity activity = controller.get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.termsAccepted)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(PreferencesUtils.privacyTermsAccepted(activity));
        assertTrue(db("users/" + uid + "/privacyTerms") instanceof Long);
        assertFalse(activity.isFinishing());
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "12 Monate bis zur Hochzeit"));
        assertTrue(shows(root, "Euer persönlicher Weddian Ordner"));

        // accepted once, the next start asks no more
        ShadowAlertDialog.reset();
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void privacyDialogWithoutTickClosesTheApp() {
        TileActivity activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(PreferencesUtils.privacyTermsAccepted(activity));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Home with the terms accepted, as after the first start. */
    static TileActivity home() {
        PreferencesUtils.savePrivacyTerms(app());
        TileActivity activity = Robolectric.buildActivity(TileActivity.class).setup().get();
        idle();
        return activity;
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void tileOpensItsTopic() {
        TileActivity activity = home();
        Ui.click(activity, "Gäste und Einladungen");
        Intent intent = Ui.started(activity, TopicActivity.class);
        assertEquals("5241a95d67ec758080ac0fdd", intent.getStringExtra("topicId"));
    }

    @Test
    public void countdownRowShowsCoupleAndDaysLeftAndOpensSettings() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, 30);
        PreferencesUtils.setPreferences(app(), "preferences_bridal_couple", "Anna & Ben",
                "preferences_wedding_date", DateUtils.formatter().format(date.getTime()));
        TileActivity activity = home();
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Anna & Ben"));
        assertTrue(shows(root, "Noch 30 Tage bis zum"));
        Ui.click(activity, "Anna & Ben");
        Ui.started(activity, PreferencesActivity.class);
    }

    @Test
    public void countdownRowWithoutDateAsksForIt() {
        assertTrue(shows(home().getWindow().getDecorView(), "Euer Hochzeitsdatum"));
    }

    @Test
    public void bannersOpenTheirScreensAndTheFolderIdIsRead() throws Exception {
        String uid = signIn();
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue("f1");
        idle();
        TileActivity activity = home();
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
        int[] items = {R.id.action_account, R.id.action_settings, R.id.action_wedding_faires, R.id.action_info, R.id.action_shop};
        Class<?>[] screens = {AccountActivity.class, PreferencesActivity.class, FairListActivity.class, AppInfoActivity.class, ShopActivity.class};
        for (int i = 0; i < items.length; i++) {
            Ui.menu(activity, items[i]);
            Ui.started(activity, screens[i]);
        }
    }

    @Test
    public void appInfoShowsTheVersion() {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        assertTrue(shows(info.getWindow().getDecorView(), "Version 1.0"));
    }

    @Test
    public void outdatedVersionAsksForUpdateLaterSnoozesADay() throws Exception {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.95";
        final TileActivity activity = home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Neue Version verfügbar", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(PreferencesUtils.getLongPreference(activity, "internal_update_reminder_timestamp", 0) > 0);

        // snoozed: the next start asks nothing
        ShadowAlertDialog.reset();
        home();
        Thread.sleep(500);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void criticalVersionOffersNoLater() throws Exception {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.8";
        TileActivity activity = home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=de.teldalia.hp24", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startsAreCountedAndEveryFifthStartOfAPlusOwnerAsksForARating() {
        home();
        assertEquals(1, PreferencesUtils.getIntPreference(app(), "internal_start_counter", 0));
        String firstStart = PreferencesUtils.getPreference(app(), "internal_app_start", (String) null);
        assertNotNull(firstStart);

        // 5th start without Plus: no rating dialog
        PreferencesUtils.setPreference(app(), "internal_start_counter", 4);
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(firstStart, PreferencesUtils.getPreference(app(), "internal_app_start", (String) null));

        // with Plus, known from the store's last answer, the 10th start asks
        StoreStandIn.markBought("plus.paket.v1");
        home();
        PreferencesUtils.setPreference(app(), "internal_start_counter", 9);
        TileActivity activity = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=de.teldalia.hp24", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(PreferencesUtils.getLongPreference(app(), "internal_reminder_timestamp", 0) > 0);
    }
}
