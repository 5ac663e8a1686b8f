/*
 * Hosts ChecklistListFragment for the folder id handed to createMainFragment and logs the
 * checklist-list analytics event each time the screen starts.
 */
package de.hp24.weddianfolder.checklist;

import android.support.v4.app.Fragment;

import de.hp24.account.FragmentWeddianFolderActivity;
import de.hp24.utils.Analytics;

public class ChecklistListActivity extends FragmentWeddianFolderActivity
{

    @Override
    public void onStart()
    {
        super.onStart();
        Analytics.with(this).checklistList();
    }

    @Override
    protected Fragment createMainFragment(String weddianFolderId)
    {
        return ChecklistListFragment.create(weddianFolderId);
    }

}
