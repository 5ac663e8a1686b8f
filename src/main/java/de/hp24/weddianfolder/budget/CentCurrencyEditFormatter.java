/*
 * Converts between the text in amount fields and integer cents. Parsing scales by 100 and rounds,
 * and formatting divides by 100 and drops trailing zero decimals.
 */
package de.hp24.weddianfolder.budget;

import android.text.TextUtils;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;

public class CentCurrencyEditFormatter {

    private DecimalFormat inputFormat = new DecimalFormat("###0.00");

    private DecimalFormat outputFormat = new DecimalFormat("###0.##");

    /**
     * Empty text gives null, not zero. With a locale whose decimal separator is a comma, "12,5"
     * parses to 12.5 and returns 1250; text that cannot be parsed throws ParseException.
     */
    public Integer getAmountSafe(EditText editText) throws ParseException {
        String s = editText.getText().toString();
        Integer result;
        if (TextUtils.isEmpty(s)) {
            result = null;
        } else {
            result = (int) Math.round(inputFormat.parse(s).doubleValue() * 100.0);
        }
        return result;
    }

    /**
     * Null gives empty text; 1250 gives "12.5" or "12,5" by locale, and 1200 gives "12".
     */
    public String formatAmount(Integer cents) {
        return cents == null ? "" : outputFormat.format(cents / 100.0);
    }
}
