package de.hp24.data;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Budget} class for whole tree structure of budget entries
 */
public class Budget {

    /**
     * sub entries
     */
    private List<Budget> subEntries;
    /**
     * data of this structure
     */
    private BudgetEntry budgetEntry;

    /**
     * Create budget model by given budgetEntry
     *
     * @param budgetEntry the budget entry
     */
    public Budget(BudgetEntry budgetEntry) {
        // Sub entries stay null until the first child is added.
        this.budgetEntry = budgetEntry;
    }

    /**
     * Add budget child
     *
     * @param budget child budget
     */
    public void addSubEntry(Budget budget) {
        // The list is created lazily on the first child.
        if (subEntries == null) {
            subEntries = new ArrayList<Budget>();
        }
        subEntries.add(budget);
    }

    /**
     * Set sub entries
     *
     * @param subEntries sub enties
     */
    public void setSubEntries(List<Budget> subEntries) {
        this.subEntries = subEntries;
    }

    /**
     * Set budget entry
     *
     * @param budgetEntry budget entry
     */
    public void setBudgetEntry(BudgetEntry budgetEntry) {
        this.budgetEntry = budgetEntry;
    }

    /**
     * Get budget entry
     *
     * @return budget entry
     */
    public BudgetEntry getBudgetEntry() {
        return budgetEntry;
    }

    /**
     * Get sub entries
     *
     * @return sub entries
     */
    public List<Budget> getSubEntries() {
        return subEntries;
    }

    /**
     * Sum costs of this and all children
     *
     * @return costs summary
     */
    public Costs sumCosts() {
        // Recursively adds every descendant's costs to this entry's costs; missing values stay
        // null only if none in the subtree is set.
        Costs costs = new Costs(budgetEntry.getPlannedCosts(), budgetEntry.getActualCosts());
        if(subEntries!=null) {
            for (Budget budget : subEntries) {
                costs.add(budget.sumCosts());
            }
        }
        return costs;
    }
}
