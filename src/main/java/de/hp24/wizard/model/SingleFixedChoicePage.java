package de.hp24.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import de.hp24.wizard.ui.SingleChoiceFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick one of fixed choices; the chosen text is the page's answer
 * (SIMPLE_DATA_KEY).
 */
public class SingleFixedChoicePage extends Page {
    /**
     * Appended to by setChoices; a position in this list is what the list view shows at that row.
     */
    protected List<String> choices = new ArrayList<String>();
    private int descriptionId;

    public SingleFixedChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return SingleChoiceFragment.create(getKey());
    }

    public String getOptionAt(int position) {
        return choices.get(position);
    }

    public int getOptionCount() {
        return choices.size();
    }

    /**
     * Position of the chosen text among the choices, or -1 while nothing is chosen.
     */
    public int getSelectedPosition() {
        // Compared by equals, so an unanswered page or a stored text no longer among the choices
        // gives -1.
        return choices.indexOf(data.getString(SIMPLE_DATA_KEY));
    }

    public String getSelected() {
        return data.getString(SIMPLE_DATA_KEY);
    }

    /**
     * Resource id of the question shown above the choices, or 0 for none.
     */
    public int getDescriptionId() {
        return descriptionId;
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Shows the stored text as is; it is null while unanswered.
        dest.add(new ReviewItem(getTitle(), data.getString(SIMPLE_DATA_KEY), getKey()));
    }

    @Override
    public boolean isCompleted() {
        // An empty stored text counts as unanswered, the same as none.
        return !TextUtils.isEmpty(data.getString(SIMPLE_DATA_KEY));
    }

    public SingleFixedChoicePage setChoices(String... choices) {
        // Appends, so calling setChoices twice keeps the first choices as well.
        this.choices.addAll(Arrays.asList(choices));
        return this;
    }

    public SingleFixedChoicePage setDescriptionId(int descriptionId) {
        this.descriptionId = descriptionId;
        return this;
    }
}
