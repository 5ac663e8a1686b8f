/*
 * Builds a static instruction page from its arguments alone: create packs the title and the text
 * and picture resource ids into the arguments Bundle, and onCreateView reads them back to fill the
 * layout, with no model lookup.
 */
package de.hp24.wizard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldalia.hp24.R;

/**
 * Shows an InstructionPage: title, picture and text.
 */
public class InstructionFragment extends Fragment {
    private static final String ARG_KEY = "key";
    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";
    private static final String ARG_DRAWABLE = "drawable";

    /**
     * textRes and drawableRes are resource ids, passed on to setText(int) and setImageResource, so
     * both must name existing resources.
     */
    public static InstructionFragment create(String key, String title, int textRes, int drawableRes) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TEXT, textRes);
        args.putInt(ARG_DRAWABLE, drawableRes);

        InstructionFragment fragment = new InstructionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_page_instruction, container, false);
        // Arguments survive fragment recreation, so the view can be rebuilt this way at any time
        // without the wizard model.
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.pageTitle)).setText(args.getString(ARG_TITLE));
        ((TextView) rootView.findViewById(R.id.pageText)).setText(args.getInt(ARG_TEXT));
        ((ImageView) rootView.findViewById(R.id.pageImage)).setImageResource(args.getInt(ARG_DRAWABLE));
        return rootView;
    }
}
