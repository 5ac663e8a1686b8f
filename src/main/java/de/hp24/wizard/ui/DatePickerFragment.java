package de.hp24.wizard.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.wizard.model.DatePickerPage;
import de.hp24.wizard.model.Page;
import de.hp24.wizard.model.SingleFixedChoicePage;
import de.weddian.utils.DateUtils;

import java.util.Calendar;

/**
 * Shows a DatePickerPage. The picker starts in the year and month chosen on the choice pages before
 * it (a numeric choice is the year, the other choice's position the month) and the shown day counts
 * as chosen, so the user only needs to touch it for another day.
 */
public class DatePickerFragment extends Fragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks callbacks;
    private DatePickerPage page;
    private DatePicker datePicker;

    public static DatePickerFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity supplies the pages; any other host fails at once on attach.
        if (!(context instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        callbacks = (PageFragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looked up here, not in onCreate: after recreation the pager's fragments are created
        // before the activity has rebuilt its wizard model.
        page = (DatePickerPage) callbacks.getPage(getArguments().getString(ARG_KEY));
        View rootView = inflater.inflate(R.layout.wizard_page_date, container, false);
        ((TextView) rootView.findViewById(R.id.pageTitle)).setText(page.getTitle());
        datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);
        Calendar date = initialDate();
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Every turn of the picker is written to the page at once, which tells the model.
                page.setDate(year, monthOfYear, dayOfMonth);
            }
        });
        // Stored after the pager has finished laying out its pages, as the change may move the
        // pager's cut-off.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                storeShownDate();
            }
        });
        return rootView;
    }

    /**
     * The pager builds this page ahead of time; the choices may have changed since, so the picker
     * is brought in line whenever the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, while there is no picker yet.
        if (isVisibleToUser && datePicker != null) {
            datePicker.post(new Runnable() {
                @Override
                public void run() {
                    if (datePicker != null) {
                        Calendar date = initialDate();
                        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                        storeShownDate();
                    }
                }
            });
        }
    }

    private void storeShownDate() {
        if (page != null && datePicker != null) {
            // An empty or unreadable stored answer reads as today, so the check below relies on
            // isCompleted as well.
            Calendar shown = DateUtils.getDate(page.getFormattedDate());
            // Writes only when unanswered or different, so showing an unchanged date sends no
            // change to the model. E.g. stored 2024-06-15 and picker on 15 June 2024: nothing is
            // written.
            if (!page.isCompleted() || shown.get(Calendar.YEAR) != datePicker.getYear()
                    || shown.get(Calendar.MONTH) != datePicker.getMonth()
                    || shown.get(Calendar.DAY_OF_MONTH) != datePicker.getDayOfMonth()) {
                page.setDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        }
    }

    /**
     * The stored day (else the 1st) in the chosen year and month; without choices the stored date,
     * else today.
     */
    private Calendar initialDate() {
        // An unanswered page starts on the 1st of the current month.
        Calendar date = page.isCompleted() ? page.getDate() : Calendar.getInstance();
        if (!page.isCompleted()) {
            date.set(Calendar.DAY_OF_MONTH, 1);
        }
        int year = -1;
        int month = -1;
        // Without a host that gives the model, the choices cannot be read and the date stays as
        // is.
        if (!(getActivity() instanceof ReviewFragment.Callbacks)) {
            return date;
        }
        for (Page previous : ((ReviewFragment.Callbacks) getActivity()).onGetModel().getCurrentPageSequence()) {
            // Only choice pages before this one count; later ones are ignored.
            if (previous == page) {
                break;
            }
            // A chosen text that parses as a whole number sets the year; any other choice sets the
            // month to its position, so month choices must start with January at position 0. A
            // later page of either kind overrides an earlier one.
            if (previous instanceof SingleFixedChoicePage && previous.isCompleted()) {
                SingleFixedChoicePage choicePage = (SingleFixedChoicePage) previous;
                try {
                    year = Integer.parseInt(choicePage.getSelected());
                } catch (NumberFormatException e) {
                    month = choicePage.getSelectedPosition();
                }
            }
        }
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Set to the 1st before changing year and month so the Calendar cannot roll over: the 31st
        // moved to February would become early March.
        date.set(Calendar.DAY_OF_MONTH, 1);
        if (year != -1) {
            date.set(Calendar.YEAR, year);
        }
        if (month != -1) {
            date.set(Calendar.MONTH, month);
        }
        // Puts the kept day back, capped at the month's length: the 31st in June gives the 30th,
        // the 29th in February 2023 gives the 28th.
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return date;
    }
}
