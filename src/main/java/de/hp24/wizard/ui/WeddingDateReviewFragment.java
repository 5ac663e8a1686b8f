/*
 * Finds the date page in the model's current sequence and shows the days left until its date, or a
 * text that the date is reached, below the title from the arguments. The text view is kept in a
 * field so setUserVisibleHint can refresh it after onCreateView.
 */
package de.hp24.wizard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.utils.Countdown;
import de.hp24.wizard.model.DatePickerPage;
import de.hp24.wizard.model.Page;
import de.weddian.utils.DateUtils;

import java.util.Calendar;

/**
 * Shows the countdown to the wedding date chosen on the wizard's date page. The pager builds this
 * page ahead of time, so the text is refreshed whenever the page becomes visible.
 */
public class WeddingDateReviewFragment extends Fragment {
    private static final String ARG_KEY = "key";
    private static final String ARG_TITLE = "title";

    /**
     * Null until onCreateView; setUserVisibleHint can come before the view exists, so
     * updateCountdown does nothing while it is null.
     */
    private TextView countdown;

    public static WeddingDateReviewFragment create(String key, String title) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_TITLE, title);

        WeddingDateReviewFragment fragment = new WeddingDateReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_page_text, container, false);
        ((TextView) rootView.findViewById(R.id.pageTitle)).setText(getArguments().getString(ARG_TITLE));
        countdown = (TextView) rootView.findViewById(R.id.pageText);
        updateCountdown();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateCountdown();
        }
    }

    private void updateCountdown() {
        if (countdown == null || !(getActivity() instanceof ReviewFragment.Callbacks)
                || ((ReviewFragment.Callbacks) getActivity()).onGetModel() == null) {
            return;
        }
        Calendar weddingDate = null;
        // The loop does not stop at the first match, so with several date pages the last one in
        // the sequence wins.
        for (Page page : ((ReviewFragment.Callbacks) getActivity()).onGetModel().getCurrentPageSequence()) {
            if (page instanceof DatePickerPage) {
                weddingDate = ((DatePickerPage) page).getDate();
            }
        }
        // Null when no date page was found in the sequence, or when its getDate gave null.
        if (weddingDate == null) {
            countdown.setText(R.string.wizard_no_date);
        } else {
            String date = DateUtils.userFormatter().format(weddingDate.getTime());
            int daysRemaining = Countdown.getDaysRemaining(weddingDate.getTimeInMillis(), System.currentTimeMillis());
            // With 12 days left the text is the plural string for 12 followed by the date, e.g.
            // "15.06.2024"; at 0 or less the reached text is shown with the date instead.
            if (daysRemaining > 0) {
                countdown.setText(getResources().getQuantityString(R.plurals.days_remaining, daysRemaining, daysRemaining) + " " + date);
            } else {
                countdown.setText(getString(R.string.wizard_date_reached, date));
            }
        }
    }
}
