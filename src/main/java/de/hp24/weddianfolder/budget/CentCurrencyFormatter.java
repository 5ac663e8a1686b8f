/*
 * Formats cent amounts as currency in the default locale, with between zero and two decimal
 * places.
 */
package de.hp24.weddianfolder.budget;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CentCurrencyFormatter {

    private NumberFormat decimalFormat = DecimalFormat.getCurrencyInstance();

    public CentCurrencyFormatter() {
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(0);
    }

    /**
     * Falls back to "EUR" if reading the currency code throws.
     */
    public String getCurrencyCode() {
        String currencyCode = "EUR";
        try {
            currencyCode = decimalFormat.getCurrency().getCurrencyCode();
        } catch (Exception ignore) {
        }
        return currencyCode;
    }

    public String format(Integer value, String defaultString) {
        // Null gives the default text; 1250 is formatted as 12.5 in the locale's currency and 1200
        // as 12.
        return value != null ? decimalFormat.format(value / 100.0) : defaultString;
    }

    public String format(Integer value, int factor, String defaultString) {
        // Multiplies before dividing, so 500 cents with factor 3 is formatted as 15.
        return value != null ? decimalFormat.format((value * factor) / 100.0) : defaultString;
    }
}
