/*
 * Shows a WeddingDateReviewFragment built from the page's key and title, sets the Next label to
 * the wizard_lets_go string, and adds no review items.
 */
package de.hp24.wizard.model;

import android.support.v4.app.Fragment;

import de.teldalia.hp24.R;
import de.hp24.wizard.ui.WeddingDateReviewFragment;

import java.util.ArrayList;

public class WeddingDateReviewPage extends Page {

    public WeddingDateReviewPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
        setNextButtonLabelId(R.string.wizard_lets_go);
    }

    @Override
    public Fragment createFragment() {
        return WeddingDateReviewFragment.create(getKey(), getTitle());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

    }
}
