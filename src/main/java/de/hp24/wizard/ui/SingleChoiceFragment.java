/*
 * Shows a single-choice page found by key through the activity. The page's choices are copied into
 * a list adapter, the stored answer is pre-checked, and a tap writes the chosen text into the
 * page's data and tells the model. Only the key is kept in the arguments, so after recreation the
 * view is rebuilt from the page itself.
 */
package de.hp24.wizard.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.wizard.model.Page;
import de.hp24.wizard.model.SingleFixedChoicePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a SingleFixedChoicePage: its question and the choices; a tap stores the chosen text as
 * the page's answer.
 */
public class SingleChoiceFragment extends ListFragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks callbacks;
    private SingleFixedChoicePage page;

    public static SingleChoiceFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        SingleChoiceFragment fragment = new SingleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails as soon as it is attached to an activity that cannot hand out pages by key, rather
        // than later in onCreateView.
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
        page = (SingleFixedChoicePage) callbacks.getPage(getArguments().getString(ARG_KEY));
        View rootView = inflater.inflate(R.layout.wizard_page_choice, container, false);
        ((TextView) rootView.findViewById(R.id.pageTitle)).setText(page.getTitle());

        TextView description = (TextView) rootView.findViewById(R.id.pageText);
        // A description id of 0 means the page has no question, so the view is hidden instead of
        // given text.
        if (page.getDescriptionId() != 0) {
            description.setText(page.getDescriptionId());
        } else {
            description.setVisibility(View.GONE);
        }

        // The choices are copied through the page's accessors, so the adapter holds its own list.
        List<String> choices = new ArrayList<String>();
        for (int i = 0; i < page.getOptionCount(); i++) {
            choices.add(page.getOptionAt(i));
        }
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, choices));
        // Gives -1 when nothing is stored or the stored text is not among the choices; then no row
        // is checked.
        int selectedPosition = page.getSelectedPosition();
        if (selectedPosition != -1) {
            listView.setItemChecked(selectedPosition, true);
        }
        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Stores the text, not the position; notifyDataChanged then passes the change to the model
        // and its listeners, such as the review list.
        page.getData().putString(Page.SIMPLE_DATA_KEY, page.getOptionAt(position));
        page.notifyDataChanged();
    }
}
