/*
 * Converts between millisecond timestamps and yyyyMMdd strings, fixing Locale.US so digits do not
 * depend on the device language.
 */
package de.hp24.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FirebaseUtils {

	private static final String DATE_PATTERN = "yyyyMMdd";

	/**
	 * Returns null for null, empty or unparsable input; parse errors are only printed. The parser
	 * uses the default time zone, so the result is local midnight.
	 */
	public static Long parseDate(String date) {
		Long result = null;
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
			try {
				result = sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String toDate(Long date) {
		String result = null;
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
			result = sdf.format(new Date(date));
		}
		return result;
	}

	/**
	 * month is zero-based, like Calendar.MONTH, so month 0 and day 5 become "01" and "05"; the
	 * year is not padded.
	 */
	public static String toDate(int year, int month, int dayOfMonth) {
		DecimalFormat df = new DecimalFormat("00");
		return year + df.format((month + 1)) + df.format(dayOfMonth);
	}
}
