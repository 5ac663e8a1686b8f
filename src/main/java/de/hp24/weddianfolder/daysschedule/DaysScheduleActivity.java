/*
 * Screen that shows one day schedule: it adds the schedule menu, logs an analytics event on each
 * start, and builds its main fragment from the schedule id in the launching intent and the folder
 * id the base class supplies.
 */
package de.hp24.weddianfolder.daysschedule;

import android.support.v4.app.Fragment;
import android.view.Menu;

import de.teldalia.hp24.R;
import de.hp24.account.FragmentWeddianFolderActivity;
import de.hp24.utils.Analytics;

public class DaysScheduleActivity extends FragmentWeddianFolderActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.day_schedule_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.with(this).daySchedule();
    }

    @Override
    protected Fragment createMainFragment(String weddianFolderId) {
        String dayScheduleId = getIntent().getStringExtra("DAY_SCHEDULE_ID");
        return DaysScheduleFragment.create(dayScheduleId, weddianFolderId);
    }
}
