package de.hp24.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import de.teldalia.hp24.R;
import de.weddian.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lets the user pick a date in a dialog and stores it as text in the DateUtils.formatter() format,
 * e.g. "2024-06-15". Used for the wedding date (preferences_wedding_date).
 */
public class DatePreference extends DialogPreference {

    private String value;

    private DatePicker datePicker;

    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_date_picker);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    /**
     * The stored date of the given key, or null when none is stored or the text does not parse.
     */
    public static Calendar getPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return parse(preferences.getString(key, null));
    }

    /**
     * Null or empty text gives null without parsing.
     */
    private static Calendar parse(String date) {
        Calendar calendar = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                // The calendar is created before parsing, so a ParseException must reset it to
                // null.
                calendar = Calendar.getInstance();
                calendar.setTime(DateUtils.formatter().parse(date));
            } catch (ParseException e) {
                calendar = null;
            }
        }
        return calendar;
    }

    /**
     * Without a stored date and without a default, onSetInitialValue is not called, so the summary
     * is set here too.
     */
    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        updateSummary();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is taken as raw text in the same stored format.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Either source may be null; updateSummary then shows the "unset" text.
        value = restorePersistedValue ? getPersistedString(null) : (String) defaultValue;
        updateSummary();
    }

    /**
     * Without a stored date the picker starts at today.
     */
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        Calendar calendar = DateUtils.getDate(value);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Cancel keeps the stored date.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && datePicker != null) {
            // clearFocus commits a date typed into the picker's fields before it is read.
            datePicker.clearFocus();
            // DatePicker and GregorianCalendar both count months from 0, so June (5) passes
            // through unchanged.
            Calendar selected = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            String newValue = DateUtils.formatter().format(selected.getTime());
            // A listener returning false rejects the date, and nothing is stored or shown.
            if (callChangeListener(newValue)) {
                value = newValue;
                persistString(newValue);
                updateSummary();
            }
        }
    }

    private void updateSummary() {
        Calendar calendar = parse(value);
        // Shown in userFormatter's format; the stored text stays in formatter's format.
        setSummary(calendar != null ? DateUtils.userFormatter().format(calendar.getTime()) : getContext().getString(R.string.date_preference_unset));
    }
}
