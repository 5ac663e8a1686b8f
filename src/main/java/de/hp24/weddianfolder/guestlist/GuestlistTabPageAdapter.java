/*
 * Supplies the guest planner's two tabs: position 0 is the guest list and position 1 the events,
 * both for the same folder id.
 */
package de.hp24.weddianfolder.guestlist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.hp24.weddianfolder.guestlist.events.EventFragment;
import de.hp24.weddianfolder.guestlist.guests.GuestlistFragment;

/**
 * Muss Fragmente anzeigen.
 *
 */
public class GuestlistTabPageAdapter  extends FragmentPagerAdapter {

    /**
     * Indexed by page position in the same order as titles and the cases in getItem; the
     * activity's analytics listener uses it to name the selected page.
     */
    public static final String[] ANALYTICS_SCREENS = new String[] {
            "guestlist/guests",
            "guestlist/events"
    };

    private String[] titles = new String[] {"Gästeliste", "Feiern"};
    private final String weddianFolderId;

    public GuestlistTabPageAdapter(FragmentManager fm, String weddianFolderId) {
        super(fm);
        this.weddianFolderId = weddianFolderId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = GuestlistFragment.create(weddianFolderId);
                break;

            case 1:
                fragment = EventFragment.create(weddianFolderId);
                break;

            default:
                // Only reached if the pager asks for a position beyond getCount().
                throw new RuntimeException("unknown position " + position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so titles, getItem and ANALYTICS_SCREENS have to stay in
        // step.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
