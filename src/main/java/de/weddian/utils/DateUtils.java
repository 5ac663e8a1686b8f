package de.weddian.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the app. A new format is returned on each call, as SimpleDateFormat is not
 * thread-safe.
 */
public class DateUtils {

	/**
	 * Storage format of the wedding date preference and of date answers, e.g. "2024-06-15".
	 */
	public static DateFormat formatter() {
		// Locale.US keeps the digits and format the same whatever the device language.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Strict: "2024-02-30" is rejected instead of rolling over into March.
		format.setLenient(false);
		return format;
	}

	/**
	 * Display format, e.g. "15.06.2024".
	 */
	public static DateFormat userFormatter() {
		return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
	}

	/**
	 * Parses a date in the storage format; null, empty or unreadable text gives today.
	 */
	public static Calendar getDate(String date) {
		// Today with the current time of day; a parsed date replaces it with midnight.
		Calendar calendar = Calendar.getInstance();
		if (date != null && !date.trim().isEmpty()) {
			try {
				// Trimmed first, so " 2024-06-15 " parses as well.
				calendar.setTime(formatter().parse(date.trim()));
			} catch (ParseException e) {
				// keep today
			}
		}
		return calendar;
	}

	public static Calendar fromMillis(long millis) {
		Calendar calendar = Calendar.getInstance();
		// In the device's default time zone.
		calendar.setTime(new Date(millis));
		return calendar;
	}
}
