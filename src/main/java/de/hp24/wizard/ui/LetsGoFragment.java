/*
 * Shows the closing page: only the title comes from the arguments, while the text is a fixed
 * string resource, so no page or model lookup is needed.
 */
package de.hp24.wizard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.teldalia.hp24.R;

/**
 * Closing page of a wizard: its title and a short send-off.
 */
public class LetsGoFragment extends Fragment {
    private static final String ARG_KEY = "key";
    private static final String ARG_TITLE = "title";

    /**
     * The title goes into the arguments rather than a field, so the framework can recreate the
     * fragment through its no-argument constructor and still show it.
     */
    public static LetsGoFragment create(String key, String title) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_TITLE, title);

        LetsGoFragment fragment = new LetsGoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_page_text, container, false);
        ((TextView) rootView.findViewById(R.id.pageTitle)).setText(getArguments().getString(ARG_TITLE));
        ((TextView) rootView.findViewById(R.id.pageText)).setText(R.string.wizard_lets_go_text);
        return rootView;
    }
}
