/*
 * A wizard page titled "Los geht's" whose fragment is built from the page's key and title. It adds
 * nothing to the review list.
 */
package de.hp24.wizard.model;

import android.support.v4.app.Fragment;

import de.hp24.wizard.ui.LetsGoFragment;

import java.util.ArrayList;

public class LetsGoPage extends Page {
    public LetsGoPage(ModelCallbacks callbacks) {
        super(callbacks, "Los geht's");
    }

    @Override
    public Fragment createFragment() {
        return LetsGoFragment.create(getKey(), getTitle());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

    }
}
