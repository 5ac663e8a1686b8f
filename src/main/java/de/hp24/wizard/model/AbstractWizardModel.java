package de.hp24.wizard.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard's pages plus the listeners (the hosting activity) told about every page change.
 * Subclasses build the pages in onNewRootPageList, which runs in this constructor.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {
    protected Context context;

    private List<ModelCallbacks> listeners = new ArrayList<ModelCallbacks>();
    private PageList rootPageList;

    public AbstractWizardModel(Context context) {
        this.context = context;
        // Runs before subclass field initialisers, so onNewRootPageList must not rely on fields of
        // the subclass.
        rootPageList = onNewRootPageList();
    }

    protected abstract PageList onNewRootPageList();

    @Override
    public void onPageDataChanged(Page page) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageDataChanged(page);
        }
    }

    @Override
    public void onPageTreeChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPageTreeChanged();
        }
    }

    /**
     * Called when the wizard is finished with its last page; models store their result here.
     */
    public void onWizardFinished() {
    }

    public Page findByKey(String key) {
        return rootPageList.findByKey(key);
    }

    /**
     * Restores the page answers written by save(); keys of unknown pages are skipped.
     */
    public void load(Bundle savedValues) {
        if (savedValues != null) {
            for (String key : savedValues.keySet()) {
                Page page = rootPageList.findByKey(key);
                if (page != null) {
                    // Each key holds the Bundle that save() stored for that page.
                    page.resetData(savedValues.getBundle(key));
                }
            }
        }
    }

    public void registerListener(ModelCallbacks listener) {
        listeners.add(listener);
    }

    public void unregisterListener(ModelCallbacks listener) {
        listeners.remove(listener);
    }

    /**
     * Only pages of the current sequence are saved; answers on branches not taken are dropped.
     */
    public Bundle save() {
        Bundle bundle = new Bundle();
        for (Page page : getCurrentPageSequence()) {
            bundle.putBundle(page.getKey(), page.getData());
        }
        return bundle;
    }

    public List<Page> getCurrentPageSequence() {
        ArrayList<Page> flattened = new ArrayList<Page>();
        // A new list on every call; changing it does not change the model.
        rootPageList.flattenCurrentPageSequence(flattened);
        return flattened;
    }
}
