/*
 * Builds the general settings screen from an XML preference resource. The public constants name
 * the stored keys for the wedding date, the bridal couple, latitude and longitude, and sorting by
 * favorites, for code that reads these values.
 */
package de.hp24.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import de.teldalia.hp24.R;

public final class PreferencesFragment extends PreferenceFragment  {

    public static final String KEY_WEDDING_DATE = "preferences_wedding_date";
    public static final String KEY_BRIDAL_COUPLE = "preferences_bridal_couple";
    public static final String KEY_LATITUDE = "preferences_latitude";
    public static final String KEY_LONGITUDE = "preferences_longitude";
    public static final String KEY_SORT_BY_FAVORITES = "preferences_sort_by_favorites";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

    }


}
