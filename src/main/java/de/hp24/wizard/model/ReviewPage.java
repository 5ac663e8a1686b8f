/*
 * A wizard page that shows a ReviewFragment created without arguments and contributes no review
 * items of its own.
 */
package de.hp24.wizard.model;

import android.support.v4.app.Fragment;

import de.hp24.wizard.ui.ReviewFragment;

import java.util.ArrayList;

public class ReviewPage extends Page {

    public ReviewPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return new ReviewFragment();
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

    }
}
