/*
 * Reads the stored wedding date preference and formats it as yyyy-MM-dd for requests. Returns null
 * when no date is stored.
 */
package de.hp24.utils;

import android.content.Context;

import de.hp24.settings.DatePreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WeddingDateUtils {

    public static String getWeddingDateForRequest(Context context) {
        String dateString = null;
        Calendar weddingDate = DatePreference.getPreference(context, "preferences_wedding_date");
        if (weddingDate != null) {
            // Locale.US keeps Western digits whatever the device locale is.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateString = dateFormat.format(weddingDate.getTime());
        }
        return dateString;
    }
}
