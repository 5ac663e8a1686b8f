/*
 * Supplies the text of the status row at the top of the tile list: the couple's names and the
 * wedding date, both read from preferences on every call. When a wedding date is stored and still
 * ahead, the date is prefixed with a plural day count; without a stored date a fixed German prompt
 * is returned.
 */
package de.hp24.tile;

import android.content.Context;

import de.teldalia.hp24.R;
import de.hp24.settings.DatePreference;
import de.hp24.utils.Countdown;
import de.hp24.utils.PreferencesUtils;

import java.text.DateFormat;
import java.util.Calendar;

public class StatusViewElement implements Element {
    private Context context;

    public StatusViewElement(Context context) {
        this.context = context;
    }

    public String getBridalCouple() {
        // Falls back to the default_names string when no couple name has been stored.
        return PreferencesUtils.getPreference(context, "preferences_bridal_couple", context.getString(R.string.default_names));
    }

    public String getWeddingDate() {
        String weddingDate;
        // Null when the user has not picked a wedding date yet, which selects the placeholder
        // branch.
        Calendar userWeddingDate = DatePreference.getPreference(context, "preferences_wedding_date");
        if (userWeddingDate != null) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            weddingDate = dateFormat.format(userWeddingDate.getTime());

            // For a wedding 12 days away this yields the plural text for 12, a space, then the
            // medium-format date.
            int daysRemaining = Countdown.getDaysRemaining(userWeddingDate.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
            // Zero or negative (today or past) leaves the date without a day count.
            if (daysRemaining > 0) {
                weddingDate = context.getResources().getQuantityString(R.plurals.days_remaining, daysRemaining, daysRemaining) + " " + weddingDate;
            }
        } else {
            weddingDate = "Euer Hochzeitsdatum";
        }
        return weddingDate;
    }

}
