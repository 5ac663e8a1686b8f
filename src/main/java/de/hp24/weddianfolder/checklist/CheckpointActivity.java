/*
 * Hosts the checkpoint list of one checklist, built from the folder id and the CHECKLIST_ID extra
 * that ChecklistListFragment puts into the starting intent, and logs an analytics event on each
 * start.
 */
package de.hp24.weddianfolder.checklist;

import android.support.v4.app.Fragment;

import de.hp24.account.FragmentWeddianFolderActivity;
import de.hp24.utils.Analytics;

public class CheckpointActivity extends FragmentWeddianFolderActivity
{
    @Override
    public void onStart()
    {
        super.onStart();
        Analytics.with(this).ownChecklist();
    }

    @Override
    protected Fragment createMainFragment(String weddianFolderId)
    {
        String checklistId = getIntent().getStringExtra("CHECKLIST_ID");
        return CheckpointFragment.create(weddianFolderId, checklistId);
    }

}
