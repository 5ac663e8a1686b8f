package de.hp24.tile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.hp24.AppTest;
import de.hp24.utils.PreferencesUtils;
import de.teldalia.hp24.R;

public class LauncherTest extends AppTest {

    @Test
    public void firstStartShowsPrivacyDialogThenTilesAndBanners() throws Exception {
        ActivityController<TileActivity> controller = Robolectric.buildActivity(TileActivity.class).setup();
        TileActivity activity = controller.get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.termsAccepted)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(PreferencesUtils.privacyTermsAccepted(activity));
        assertFalse(activity.isFinishing());
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "12 Monate bis zur Hochzeit"));
        assertTrue(shows(root, "Euer persönlicher Weddian Ordner"));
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
    }
}
