/*
 * Lists the review items of every page in the model's current sequence and keeps them current by
 * listening to the model while its view exists. The activity supplies the model and receives taps
 * through Callbacks. The listener is registered in onCreateView and removed in onDestroyView, so
 * updates arrive only while a view is there. Every change, whether of the tree or of one page,
 * rebuilds the whole list rather than patching single rows.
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
import de.hp24.wizard.model.AbstractWizardModel;
import de.hp24.wizard.model.ModelCallbacks;
import de.hp24.wizard.model.Page;
import de.hp24.wizard.model.ReviewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answers of all pages; a tap goes back to the page that edits the answer. The list
 * follows every change of the model.
 */
public class ReviewFragment extends ListFragment implements ModelCallbacks {

    /**
     * Set in onAttach and cleared in onDetach; onCreateView and list clicks rely on it being
     * non-null between those calls.
     */
    private Callbacks callbacks;
    private AbstractWizardModel wizardModel;
    private List<ReviewItem> currentReviewItems = new ArrayList<ReviewItem>();
    private ReviewAdapter reviewAdapter;

    public ReviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before onCreateView, because the onPageTreeChanged call there
        // refills it; onCreate runs earlier in the lifecycle.
        reviewAdapter = new ReviewAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here, not in onAttach: after recreation the pager's fragments are attached
        // before the activity has rebuilt its wizard model.
        wizardModel = callbacks.onGetModel();
        wizardModel.registerListener(this);
        // Fills the list at once, as the model may have changed while no listener was registered.
        onPageTreeChanged();

        View rootView = inflater.inflate(R.layout.wizard_page_choice, container, false);
        ((TextView) rootView.findViewById(R.id.pageTitle)).setText(R.string.wizard_review);
        // The choice layout is reused, and its description text is hidden as the review has none.
        rootView.findViewById(R.id.pageText).setVisibility(View.GONE);

        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setAdapter(reviewAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks");
        }
        callbacks = (Callbacks) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a destroyed view gets no further
        // updates.
        wizardModel.unregisterListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onPageTreeChanged() {
        // A null page means no single page is meant; the list is rebuilt in full either way.
        onPageDataChanged(null);
    }

    @Override
    public void onPageDataChanged(Page changedPage) {
        ArrayList<ReviewItem> reviewItems = new ArrayList<ReviewItem>();
        // Only pages in the current sequence are listed, and each may add any number of items,
        // including none.
        for (Page page : wizardModel.getCurrentPageSequence()) {
            page.getReviewItems(reviewItems);
        }
        // Kept in the same order as the adapter, so a click position maps to the item its row
        // shows.
        currentReviewItems = reviewItems;
        // Guards calls that come before onCreate has built the adapter.
        if (reviewAdapter != null) {
            reviewAdapter.clear();
            reviewAdapter.addAll(currentReviewItems);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The activity gets the page key and takes the user back to that page for editing.
        callbacks.onEditScreenAfterReview(currentReviewItems.get(position).getPageKey());
    }

    public interface Callbacks {
        AbstractWizardModel onGetModel();

        void onEditScreenAfterReview(String key);
    }

    private class ReviewAdapter extends ArrayAdapter<ReviewItem> {
        ReviewAdapter(Context context) {
            // A copy is passed because the adapter uses the given list as its storage, so its
            // clear and addAll never change currentReviewItems.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<ReviewItem>(currentReviewItems));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView fills text1 from the item's toString; both lines are then overwritten
            // with title and answer.
            View view = super.getView(position, convertView, parent);
            ReviewItem reviewItem = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(reviewItem.getTitle());
            ((TextView) view.findViewById(android.R.id.text2)).setText(reviewItem.getDisplayValue());
            return view;
        }
    }
}
