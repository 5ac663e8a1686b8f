/*
 * Holds two resource ids given at construction and passes them, with the key and title, to the
 * fragment it creates. It adds no review items, since there is no answer to review.
 */
package de.hp24.wizard.model;

import android.support.v4.app.Fragment;

import de.hp24.wizard.ui.InstructionFragment;

import java.util.ArrayList;

/**
 * Information page with a picture and a text; nothing to answer.
 */
public class InstructionPage extends Page {
    /**
     * Stored as given and forwarded unchanged to InstructionFragment.
     */
    private int textRes;
    private int drawableRes;

    public InstructionPage(ModelCallbacks callbacks, String title, int textRes, int drawableRes) {
        super(callbacks, title);
        this.textRes = textRes;
        this.drawableRes = drawableRes;
    }

    @Override
    public Fragment createFragment() {
        return InstructionFragment.create(getKey(), getTitle(), textRes, drawableRes);
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

    }
}
