package de.hp24.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import de.hp24.wizard.ui.DatePickerFragment;
import de.weddian.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lets the user pick a day; the answer is the date as DateUtils.formatter() text
 * (SIMPLE_DATA_KEY), the storage format of the wedding date preference.
 */
public class DatePickerPage extends Page {

    public DatePickerPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return DatePickerFragment.create(getKey());
    }

    /**
     * The chosen date as DateUtils.formatter() text, or null while none is chosen.
     */
    public String getFormattedDate() {
        // Null or empty while no date is set; isCompleted treats both as not chosen.
        return data.getString(SIMPLE_DATA_KEY);
    }

    /**
     * The chosen date, or null while none is chosen.
     */
    public Calendar getDate() {
        // Parsed only when set, so an empty value never reaches DateUtils.getDate.
        return isCompleted() ? DateUtils.getDate(getFormattedDate()) : null;
    }

    public void setDate(int year, int month, int dayOfMonth) {
        // month is 0-based as in Calendar: 0 is January.
        Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
        data.putString(SIMPLE_DATA_KEY, DateUtils.formatter().format(calendar.getTime()));
        notifyDataChanged();
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        Calendar date = getDate();
        // Shown in the user's format; the value is null while no date is chosen.
        dest.add(new ReviewItem(getTitle(), date != null ? DateUtils.userFormatter().format(date.getTime()) : null, getKey()));
    }

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(data.getString(SIMPLE_DATA_KEY));
    }
}
