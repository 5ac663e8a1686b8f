/*
 * A wizard page that hides the button bar and Prev until sign-in succeeds. signInSuccessful then
 * marks it completed, shows the bar with a "let's go" Next label and notifies the model callbacks.
 */
package de.hp24.wizard.model;

import android.support.v4.app.Fragment;

import de.teldalia.hp24.R;
import de.hp24.wizard.ui.SignInFragment;

import java.util.ArrayList;

public class SignInPage extends Page {
    /**
     * Shared placeholder instance with no-op callbacks and a null title.
     */
    public static final SignInPage DUMMY_SIGN_IN_PAGE = new SignInPage(new ModelCallbacks() {
        @Override
        public void onPageDataChanged(Page page) {
        }

        @Override
        public void onPageTreeChanged() {
        }
    }, null);
    /**
     * isCompleted reads this field, so setting it directly skips the bar and label changes and the
     * notification.
     */
    public boolean signInSucceeded = false;

    public SignInPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
        setPrevButtonLabelId(0);
        setShowButtonBar(false);
    }

    @Override
    public boolean isCompleted() {
        return signInSucceeded;
    }

    @Override
    public Fragment createFragment() {
        return SignInFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

    }

    public void signInSuccessful() {
        signInSucceeded = true;
        setShowButtonBar(true);
        setNextButtonLabelId(R.string.wizard_lets_go);
        notifyDataChanged();
    }
}
