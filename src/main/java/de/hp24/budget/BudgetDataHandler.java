/*
 * Gives screens one entry point to budget storage. A DaoManager built from the context serves the
 * synchronous reads, inserts, updates and deletes. Whole budget trees are written in the
 * background through BudgetCreatorTask.
 */
package de.hp24.budget;

import android.app.ProgressDialog;
import android.content.Context;

import de.hp24.dao.DaoManager;
import de.hp24.data.Budget;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.OnCreatedListener;

import java.util.List;

public class BudgetDataHandler {

    private DaoManager daoManager;

    public BudgetDataHandler(Context context) {
        daoManager = new DaoManager(context);
    }

    public List<BudgetEntry> getAvailableInstances() {
        // Parent id 0 is the value the editor treats as having no parent, so this lists the
        // top-level entries.
        return daoManager.selectBudgetEntries(0);
    }

    public void createDefaultInstance(ProgressDialog progressDialog, OnCreatedListener<BudgetEntry> onCreatedListener) {
        // The default tree from BudgetBaseData.create is stored off the UI thread. The listener
        // receives its root entry when that is done.
        persistAsync(BudgetBaseData.create(), progressDialog, onCreatedListener);
    }

    public void insertBudgetEntry(BudgetEntry budgetEntry) {
        daoManager.insertBudgetEntry(budgetEntry);
    }

    public void deleteBudgetEntry(BudgetEntry budgetEntry) {
        daoManager.deleteBudgetEntry(budgetEntry);
    }

    public void updateBudgetEntry(BudgetEntry budgetEntry) {
        daoManager.updateBudgetEntry(budgetEntry);
    }

    public BudgetEntry getBudgetEntry(int budgetEntryId) {
        return daoManager.selectBudgetEntry(budgetEntryId);
    }

    public List<BudgetEntry> getBudgetEntries(int parentId) {
        return daoManager.selectBudgetEntries(parentId);
    }

    public List<BudgetEntry> getBudgetEntriesByRootId(int rootId) {
        return daoManager.selectBudgetEntriesByRootId(rootId);
    }

    public void persistAsync(Budget budget, ProgressDialog progressDialog, OnCreatedListener<BudgetEntry> onCreatedListener) {
        BudgetCreatorTask task = new BudgetCreatorTask(progressDialog, daoManager, onCreatedListener);
        // A new task is created for each call because an AsyncTask instance can execute only once.
        // execute must be called from the UI thread.
        task.execute(budget);
    }
}
