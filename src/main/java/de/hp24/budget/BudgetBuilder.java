/*
 * Turns a flat collection of budget entries into a tree under a given root entry, attaching each
 * entry to the node whose entry id equals its parent id and working depth first.
 */
package de.hp24.budget;

import de.hp24.data.Budget;
import de.hp24.data.BudgetEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class BudgetBuilder {

    private BudgetEntry rootEntry;

    public BudgetBuilder(BudgetEntry rootEntry) {
        this.rootEntry = rootEntry;
    }

    public Budget build(Collection<BudgetEntry> entries) {
        Budget budget = new Budget(processBudgetEntry(rootEntry));
        processBudget(entries, budget);
        return budget;
    }

    private BudgetEntry processBudgetEntry(BudgetEntry budgetEntry) {
        return budgetEntry;
    }

    private void processBudget(Collection<BudgetEntry> entries, Budget budget) {
        Iterator<BudgetEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            BudgetEntry budgetEntry = iterator.next();
            // Compares by id, so an entry appears under every node it reaches whose id equals its
            // parent id.
            if (budget.getBudgetEntry().getBudgetEntryId() == budgetEntry.getParentId()) {
                Budget subBudget = new Budget(processBudgetEntry(budgetEntry));
                budget.addSubEntry(subBudget);
                // Removes the match through the iterator, so the collection must support removal;
                // on the first level this changes the caller's collection, which loses the root's
                // direct children.
                iterator.remove();
                // The recursion works on a copy. Example with root id 1, A (id 2, parent 1) and B
                // (id 3, parent 2): A is attached and removed, the copy [B] attaches B under A,
                // and back in the root loop B's parent 2 does not match 1.
                processBudget(new ArrayList<BudgetEntry>(entries), subBudget);
            }
        }
    }
}
