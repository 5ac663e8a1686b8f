package de.hp24.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import de.hp24.wizard.model.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the wizard's current page sequence. Pages behind the cut-off page (the first required
 * page that is not completed) are not reachable yet.
 */
public class WizardPageAdapter extends FragmentStatePagerAdapter {
    private List<Page> currentPageSequence = new ArrayList<Page>();
    private int cutOffPage;
    private Fragment primaryItem;

    public WizardPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return currentPageSequence.get(position).createFragment();
    }

    /**
     * Keeps the page on screen and lets the others be rebuilt, so they show the current answers.
     */
    @Override
    public int getItemPosition(Object object) {
        // Leaves the page being edited in place; every other page is rebuilt with current answers.
        if (object == primaryItem) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Remembered for getItemPosition.
        primaryItem = (Fragment) object;
    }

    @Override
    public int getCount() {
        // The cut-off page itself is reachable: with cut-off 2 and 5 pages, 3 are shown; a cut-off
        // past the end shows all.
        return Math.min(cutOffPage + 1, currentPageSequence.size());
    }

    public Page getPage(int position) {
        return currentPageSequence.get(position);
    }

    public boolean isLast(int position) {
        // Refers to the whole sequence, not to getCount, which can be smaller.
        return position == currentPageSequence.size() - 1;
    }

    public void setCurrentPageSequence(List<Page> currentPageSequence) {
        this.currentPageSequence = currentPageSequence;
        notifyDataSetChanged();
    }

    /**
     * Moves the cut-off to the first required page that is not completed (past the end when there
     * is none); returns true if it changed.
     */
    public boolean recalculateCutOffPage() {
        // Past the end means no page blocks; getCount then caps at the sequence size.
        int newCutOffPage = currentPageSequence.size() + 1;
        for (int i = 0; i < currentPageSequence.size(); i++) {
            Page page = currentPageSequence.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                newCutOffPage = i;
                break;
            }
        }

        // Notifies only on change, since each notification rebuilds every page except the one on
        // screen.
        if (cutOffPage != newCutOffPage) {
            cutOffPage = newCutOffPage;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public int getCutOffPage() {
        return cutOffPage;
    }

    /**
     * -1 if no page of the current sequence has the key.
     */
    public int getPositionByKey(String key) {
        for (int i = 0; i < currentPageSequence.size(); i++) {
            if (currentPageSequence.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
