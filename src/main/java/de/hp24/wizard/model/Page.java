package de.hp24.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.teldalia.hp24.R;

import java.util.ArrayList;

/**
 * One page of a wizard. Its answer lives in a Bundle (getData), which the model saves and
 * restores by the page key; the page tells the model about every change through
 * notifyDataChanged.
 */
public abstract class Page implements PageTreeNode {
    /**
     * Key of the single value of pages that store one answer.
     */
    public static final String SIMPLE_DATA_KEY = "_";

    protected ModelCallbacks callbacks;

    /**
     * Replaced whole by resetData, so code that keeps this Bundle keeps the old answer after a
     * reset.
     */
    protected Bundle data = new Bundle();
    protected String title;
    protected boolean required = false;

    /**
     * Every page starts with the shared Next and Prev labels and a visible button bar; a page only
     * sets what differs.
     */
    private int nextButtonLabelId = R.string.wizard_next;
    private int prevButtonLabelId = R.string.wizard_prev;
    private boolean showButtonBar = true;
    private boolean backCancel = false;

    protected Page(ModelCallbacks callbacks, String title) {
        this.callbacks = callbacks;
        this.title = title;
    }

    public Bundle getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title doubles as the key, so titles must be unique within one wizard.
     */
    public String getKey() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Returns this so page definitions can chain setters.
     */
    public Page setRequired(boolean required) {
        this.required = required;
        return this;
    }

    @Override
    public Page findByKey(String key) {
        // A page without a title never matches, not even a null key.
        return getKey() != null && getKey().equals(key) ? this : null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        // A single page adds only itself; PageList walks its children in order.
        dest.add(this);
    }

    public abstract Fragment createFragment();

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    /**
     * Pages without an answer to give count as completed.
     */
    public boolean isCompleted() {
        return true;
    }

    public void resetData(Bundle data) {
        // The given Bundle is used as is. The model is told so listeners see the restored answer.
        this.data = data;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Needs the callbacks from the constructor; with null ones every change of the answer
        // throws here.
        callbacks.onPageDataChanged(this);
    }

    /**
     * 0 means the page shows no Next button.
     */
    public int getNextButtonLabelId() {
        return nextButtonLabelId;
    }

    public void setNextButtonLabelId(int nextButtonLabelId) {
        this.nextButtonLabelId = nextButtonLabelId;
    }

    /**
     * 0 means the page shows no Prev button.
     */
    public int getPrevButtonLabelId() {
        return prevButtonLabelId;
    }

    public Page setPrevButtonLabelId(int prevButtonLabelId) {
        this.prevButtonLabelId = prevButtonLabelId;
        return this;
    }

    public boolean isShowButtonBar() {
        return showButtonBar;
    }

    public void setShowButtonBar(boolean showButtonBar) {
        this.showButtonBar = showButtonBar;
    }

    /**
     * On a back-cancel page the Prev button leaves the wizard instead of going back.
     */
    public boolean isBackCancel() {
        return backCancel;
    }

    public Page setBackCancel(boolean backCancel) {
        this.backCancel = backCancel;
        return this;
    }
}
