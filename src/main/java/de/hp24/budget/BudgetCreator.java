/*
 * Stores a budget tree in the database. The root entry is inserted first, and then each level of
 * sub-entries is inserted depth-first. Every descendant gets the root's id and its direct parent's
 * id. Only the top level of sub-entries reports progress to the listener.
 */
package de.hp24.budget;

import de.hp24.dao.DaoManager;
import de.hp24.data.Budget;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.ProgressListener;

import java.util.List;

public class BudgetCreator {

    private DaoManager daoManager;
    private ProgressListener<Integer> progressListener;

    public BudgetCreator(DaoManager daoManager) {
        this.daoManager = daoManager;
    }

    public BudgetCreator(DaoManager daoManager, ProgressListener<Integer> progressListener) {
        this.daoManager = daoManager;
        this.progressListener = progressListener;
    }

    public BudgetEntry persist(Budget budget) {

        BudgetEntry budgetEntry = budget.getBudgetEntry();
        daoManager.insertBudgetEntry(budgetEntry);

        // The root id serves as both root and parent for the direct children.
        persistSubEntries(budgetEntry.getBudgetEntryId(), budgetEntry.getBudgetEntryId(), budget.getSubEntries(), progressListener);
        return budgetEntry;
    }

    private void persistSubEntries(int rootId, int parentId, List<Budget> subEntries, ProgressListener<Integer> progressListener) {
        if (subEntries != null && !subEntries.isEmpty()) {
            int counter = 0;
            // Integer division. With 3 top-level entries each step is 33, so the last report is
            // 99. With more than 100 entries each step is 0.
            int progressPerEntry = 100 / subEntries.size();
            for (Budget budget : subEntries) {
                BudgetEntry budgetEntry = budget.getBudgetEntry();
                budgetEntry.setRootId(rootId);
                budgetEntry.setParentId(parentId);
                daoManager.insertBudgetEntry(budgetEntry);
                // The id read after the insert becomes the parent id of this entry's children.
                // Passing null means nested levels never report progress, so the bar advances once
                // per top-level entry.
                persistSubEntries(rootId, budgetEntry.getBudgetEntryId(), budget.getSubEntries(), null);
                counter++;
                if (progressListener != null) {
                    progressListener.onProgress(progressPerEntry * counter);
                }
            }
        }
    }
}
