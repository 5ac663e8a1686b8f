/*
 * Screen listing a folder's day schedules: it logs an analytics event on each start and builds its
 * fragment from the folder id the base class supplies.
 */
package de.hp24.weddianfolder.daysschedule;

import android.support.v4.app.Fragment;

import de.hp24.account.FragmentWeddianFolderActivity;
import de.hp24.utils.Analytics;

public class DaysScheduleListActivity extends FragmentWeddianFolderActivity {

    @Override
    public void onStart() {
        super.onStart();
        Analytics.with(this).dayScheduleList();
    }

    @Override
    protected Fragment createMainFragment(String weddianFolderId) {
        return DaysScheduleListFragment.create(weddianFolderId);
    }
}
