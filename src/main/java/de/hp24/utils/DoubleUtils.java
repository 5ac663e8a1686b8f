/*
 * Turns a null Double into NaN, so callers can unbox it without a NullPointerException.
 */
package de.hp24.utils;

public class DoubleUtils {

    public static double nullToNaN (Double doubleValue) {
        return doubleValue == null ? Double.NaN : doubleValue;
    }
}
