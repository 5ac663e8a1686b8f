/*
 * Sets up the shared sum listener at budget level, using actualSum and plannedSum for all four
 * keys.
 */
package de.hp24.weddianfolder.budget;

import com.google.firebase.database.DatabaseReference;

public class BudgetSumListener extends AbstractSumListener {

    public BudgetSumListener(DatabaseReference reference) {
        super(reference, "actualSum", "plannedSum", "actualSum", "plannedSum");
    }
}
