/*
 * Robolectric test of the countdown home-screen widget. Before any folder data exists it shows
 * placeholder texts; after WeddianFolderPreferencesSync stores couple and date it is redrawn with
 * them. It is also redrawn from the stored preferences on a system update broadcast.
 */
package de.hp24.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import de.hp24.AppTest;
import de.hp24.signin.WeddianFolder;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderPreferencesSync;
import de.teldalia.hp24.R;

public class CountdownWidgetProviderTest extends AppTest {

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsThePreferencesAndIsRedrawnWhenTheFolderSettingsChange() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's first draw with the current, still empty
        // preferences.
        int widgetId = widgets.createWidget(CountdownWidgetProvider.class, R.layout.widget_countdown);
        assertEquals("Braut & Bräutigam", text(widgets.getViewFor(widgetId), R.id.widgetCouple));
        assertEquals("Euer Hochzeitsdatum", text(widgets.getViewFor(widgetId), R.id.widgetDate));

        // the folder settings are saved: the preferences change and the widget is told
        Calendar inTenDays = Calendar.getInstance();
        // A date ten days ahead gives a fixed countdown, whatever day the test runs.
        inTenDays.add(Calendar.DAY_OF_MONTH, 10);
        WeddianFolder folder = new WeddianFolder();
        folder.setBridalCouple("Anna & Ben");
        // The folder stores the date as yyyyMMdd text.
        folder.setWeddingDate(new SimpleDateFormat("yyyyMMdd", Locale.US).format(inTenDays.getTime()));
        new WeddianFolderPreferencesSync(app).updatePreferences(folder);
        idle();

        View widget = widgets.getViewFor(widgetId);
        assertEquals("Anna & Ben", text(widget, R.id.widgetCouple));
        // The widget text is passed as the failure message; only the start is checked, since the
        // rest holds the formatted date.
        assertTrue(text(widget, R.id.widgetDate), text(widget, R.id.widgetDate).startsWith("Noch 10 Tage bis zum"));

        // the system's periodic update reads the preferences again
        PreferencesUtils.setPreference(app, "preferences_bridal_couple", "Clara & Dan");
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, CountdownWidgetProvider.class);
        // The update names this widget's id, as the system's periodic update would.
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        app.sendBroadcast(update);
        idle();
        assertEquals("Clara & Dan", text(widgets.getViewFor(widgetId), R.id.widgetCouple));
    }
}
