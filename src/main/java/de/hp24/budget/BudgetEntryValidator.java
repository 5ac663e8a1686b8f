/*
 * Accepts an entry only when its label contains some non-whitespace text; "  " fails.
 */
package de.hp24.budget;

import de.hp24.data.BudgetEntry;

public class BudgetEntryValidator {

    public static boolean isValid(BudgetEntry budgetEntry) {
        return budgetEntry.getLabel() != null && !budgetEntry.getLabel().trim().isEmpty();
    }
}
