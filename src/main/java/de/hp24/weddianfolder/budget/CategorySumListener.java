/*
 * Sets up the shared sum listener for one category, passing the item keys actualCost and
 * plannedCost first and the category's actualSum and plannedSum second.
 */
package de.hp24.weddianfolder.budget;

import com.google.firebase.database.DatabaseReference;

public class CategorySumListener extends AbstractSumListener {

    public CategorySumListener(DatabaseReference categoryReference) {
        super(categoryReference, "actualCost", "plannedCost", "actualSum", "plannedSum");
    }
}
