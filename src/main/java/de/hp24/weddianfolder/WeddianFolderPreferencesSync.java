/*
 * Copies a folder's couple name, coordinates and wedding date into preferences, then sends an
 * explicit broadcast to the countdown widget provider so it can refresh. The date is stored
 * reformatted with DateUtils' formatter rather than in its database form.
 */
package de.hp24.weddianfolder;

import android.content.Context;
import android.content.Intent;

import de.hp24.signin.WeddianFolder;
import de.hp24.utils.FirebaseUtils;
import de.hp24.utils.PreferencesUtils;
import de.hp24.widget.CountdownWidgetProvider;
import de.weddian.utils.DateUtils;

import java.util.Date;

public class WeddianFolderPreferencesSync {

    private Context context;

    public WeddianFolderPreferencesSync(Context context) {
        this.context = context;
    }

    public void updatePreferences(WeddianFolder weddianFolder) {
        PreferencesUtils.setPreference(context, "preferences_bridal_couple", weddianFolder.getBridalCouple());
        PreferencesUtils.setPreference(context, "preferences_latitude", weddianFolder.getWeddingLatitude());
        PreferencesUtils.setPreference(context, "preferences_longitude", weddianFolder.getWeddingLongitude());
        Long parsedDate = FirebaseUtils.parseDate(weddianFolder.getWeddingDate());
        // The date preference is written only when it parses, otherwise the earlier value is kept,
        // whereas the couple and coordinates are always overwritten.
        if (parsedDate != null) {
            PreferencesUtils.setPreference(context, "preferences_wedding_date", DateUtils.formatter().format(new Date(parsedDate)));
        }
        // An explicit intent with a custom action, so only that receiver class gets it.
        Intent settingsUpdated = new Intent(context, CountdownWidgetProvider.class);
        settingsUpdated.setAction("hza.settings.updated");
        context.sendBroadcast(settingsUpdated);
    }
}
