/*
 * Convenience wrappers around Calendar and SimpleDateFormat: addFromNow shifts the current time by
 * any Calendar field, e.g. (Calendar.DAY_OF_MONTH, -7) for one week earlier. Both formatters use
 * the device's default locale and time zone, so month names follow the system language.
 */
package de.hp24.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    public static Calendar addFromNow(int field, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.add(field, amount);
        return cal;
    }

    public static String formatDayMonthYear(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd. MMMM yyyy");
        return sdf.format(new Date(timeStamp));
    }

    public static String formatMonthYear(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
        return sdf.format(new Date(timeStamp));
    }

}
