/*
 * Switches visibility between a progress indicator and a content view. showProgressBar and
 * showOtherView swap both views, while hideProgressBarOnly and showContentOnly change one view and
 * leave the other as it is.
 */
package de.hp24.utils;

import android.view.View;

public class ProgressBarToggler {

    private View progressBar;
    private View otherView;

    public ProgressBarToggler(View progressBar, View otherView) {
        this.progressBar = progressBar;
        this.otherView = otherView;
    }

    public void hideProgressBarOnly() {
        this.progressBar.setVisibility(View.GONE);
    }

    public void showContentOnly() {
        this.otherView.setVisibility(View.VISIBLE);
    }

    public void showProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.otherView.setVisibility(View.GONE);
    }

    public void showOtherView() {
        this.progressBar.setVisibility(View.GONE);
        this.otherView.setVisibility(View.VISIBLE);
    }
}
