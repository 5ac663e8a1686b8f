/*
 * Seeds a new budget with the default categories and their items from BudgetData. Categories go
 * under categories/<instance key>, each with a generated key, and that key is then used to file
 * the category's items under items/<category key>. Each item gets its per-guest flag and, when an
 * estimate range exists, a readable cost hint.
 */
package de.hp24.weddianfolder.budget;

import com.google.firebase.database.DatabaseReference;

import java.util.List;
import java.util.Map;

public class BudgetUtils {

    public static void initDefaultBudget(DatabaseReference budgetRef, DatabaseReference budgetInstanceRef) {
        Map<String, List<BudgetData.Entry>> categoryMap = BudgetData.getCategoryMap();
        DatabaseReference categoriesRef;
        categoriesRef = budgetRef.child("categories").child(budgetInstanceRef.getKey());
        for (Map.Entry<String, List<BudgetData.Entry>> categoryEntry : categoryMap.entrySet()) {
            String category = categoryEntry.getKey();
            BudgetCategory budgetCategory = new BudgetCategory(category, 0, 0);
            // push() makes the key on the client, so the items can be filed under it before the
            // category write has finished.
            DatabaseReference categoryRef = categoriesRef.push();
            categoryRef.setValue(budgetCategory);
            DatabaseReference itemsPerCategoryRef = budgetRef.child("items").child(categoryRef.getKey());
            for (BudgetData.Entry item : categoryEntry.getValue()) {
                BudgetItem budgetItem = new BudgetItem(item.getLabel(), item.getDesc());
                budgetItem.setCostPerGuest(item.isPerGuest());
                // Builds the hint from whichever bounds exist: from 500 to 1000 gives "ab 500 bis
                // 1000 €", a per-guest item with only an upper bound of 40 gives "bis 40 € pro
                // Gast".
                if (item.getEstimatedFrom() != null || item.getEstimatedTo() != null) {
                    StringBuilder plannedCostsHint = new StringBuilder();
                    if (item.getEstimatedFrom() != null) {
                        plannedCostsHint.append("ab ").append(item.getEstimatedFrom());
                    }
                    if (item.getEstimatedTo() != null) {
                        if (plannedCostsHint.length() > 0) {
                            plannedCostsHint.append(" ");
                        }
                        plannedCostsHint.append("bis ").append(item.getEstimatedTo());
                    }
                    plannedCostsHint.append(" €");
                    if (item.isPerGuest()) {
                        plannedCostsHint.append(" pro Gast");
                    }
                    budgetItem.setCostHint(plannedCostsHint.toString());
                }
                itemsPerCategoryRef.push().setValue(budgetItem);
            }
        }
    }
}
