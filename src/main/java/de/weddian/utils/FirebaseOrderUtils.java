package de.weddian.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the "order" value of day items, so that ordering by that child sorts them by time.
 */
public class FirebaseOrderUtils {

	/**
	 * One or two hour digits, then optionally ':', '.' or 'h' and one or two minute digits;
	 * anything after is ignored, so "9:5" becomes "09:05".
	 */
	private static final Pattern TIME = Pattern.compile("(\\d{1,2})(?:\\s*[:.h]\\s*(\\d{1,2}))?.*");

	/**
	 * Key of start time, end time and name, times written as "HH:mm", e.g. "09:30_10:00_Getting
	 * Ready". Items without a start time sort last; toTime may be null.
	 */
	public static String orderKey(String fromTime, String toTime, String name) {
		// Keys compare as plain strings, so times must be zero-padded ("09:30" before "10:00",
		// while "9:30" would sort after) and "99:99" puts items without a start time after every
		// real time.
		return normalizeTime(fromTime, "99:99") + "_" + normalizeTime(toTime, "") + "_" + (name != null ? name : "");
	}

	/**
	 * "9:05", "09.05", "9h05" and "9:05 Uhr" become "09:05", "9" becomes "09:00"; other text is kept
	 * as it is.
	 */
	private static String normalizeTime(String time, String empty) {
		if (time == null || time.trim().isEmpty()) {
			return empty;
		}
		Matcher matcher = TIME.matcher(time.trim());
		if (matcher.matches()) {
			int hours = Integer.parseInt(matcher.group(1));
			int minutes = matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : 0;
			// Locale.US keeps the digits ASCII whatever the device locale is.
			return String.format(Locale.US, "%02d:%02d", hours, minutes);
		}
		return time.trim();
	}
}
