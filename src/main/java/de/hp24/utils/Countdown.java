/*
 * Counts the days until the wedding date, rounding a partial day up, so 1.5 days gives 2.
 */
package de.hp24.utils;

public class Countdown {

    public static int getDaysRemaining(long weddingDate, long currentDate) {
        return (int) Math.ceil((weddingDate - currentDate) / (double) PreferencesUtils.DAY_IN_MILLIS);
    }
}
