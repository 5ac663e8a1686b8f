/*
 * Copies budget data from BudgetDataHandler into the database under budget/<folderId>. For each
 * available instance, it pushes a BudgetInstance under instances/list. For each of that instance's
 * categories, it chains a task that pushes a category under categories/<instanceKey>, then a task
 * that pushes the category's items under items/<categoryKey>. Entries nest by id: an instance's id
 * gives its categories, and a category's id gives its items. The returned task waits only for the
 * item writes; the category and sum writes are not awaited.
 */
package de.hp24.weddianfolder.budget;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.budget.BudgetBaseData;
import de.hp24.budget.BudgetDataHandler;
import de.hp24.data.BudgetEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class BudgetConverter {

    private BudgetDataHandler budgetDataHandler;
    /**
     * Supplies the currency code stored on each converted instance.
     */
    private CentCurrencyFormatter centCurrencyFormatter = new CentCurrencyFormatter();
    private final DatabaseReference weddianFolderBudget;

    public BudgetConverter(String weddianFolderId, BudgetDataHandler budgetDataHandler) {
        this.budgetDataHandler = budgetDataHandler;
        weddianFolderBudget = FirebaseDatabase.getInstance().getReference("budget").child(weddianFolderId);
    }

    public Task<Void> convert() {
        List<Task<Void>> tasks = new ArrayList<>();
        List<BudgetEntry> availableInstances = budgetDataHandler.getAvailableInstances();
        for (BudgetEntry availableInstance : availableInstances) {
            Task<DatabaseReference> budgetTask;
            // Each instance is written once, and all of its categories continue from this same
            // task, so they wait for that write.
            budgetTask = convertBudgetInstance(availableInstance);

            List<BudgetEntry> budgetCategories = budgetDataHandler.getBudgetEntries(availableInstance.getBudgetEntryId());
            for (BudgetEntry userBudgetCategory : budgetCategories) {
                Task<DatabaseReference> categoryTask = budgetTask.continueWithTask(new BudgetCategoryConverter(userBudgetCategory));
                // The item entries are fetched from the handler now, while the chain is built, not
                // when the task runs.
                Task<Void> itemsTask = categoryTask.continueWithTask(new BudgetItemConverter(budgetDataHandler.getBudgetEntries(userBudgetCategory.getBudgetEntryId()), userBudgetCategory.getLabel()));
                tasks.add(itemsTask);
            }
        }
        // Completes once every item-write chain is done. An instance without categories adds no
        // task, and an empty list completes at once.
        return Tasks.whenAll(tasks);
    }

    private Task<DatabaseReference> convertBudgetInstance(BudgetEntry availableInstance) {
        BudgetInstance budgetInstance = new BudgetInstance();
        budgetInstance.setLabel(availableInstance.getLabel());
        budgetInstance.setDesc(availableInstance.getDesc());
        budgetInstance.setCurrency(centCurrencyFormatter.getCurrencyCode());
        final DatabaseReference budgetInstanceRef = weddianFolderBudget.child("instances").child("list").push();
        // Turns the Void write result into a task carrying the new reference, so the next step
        // learns the instance key.
        return budgetInstanceRef.setValue(budgetInstance)
                              .continueWithTask(new Continuation<Void, Task<DatabaseReference>>() {
            @Override
            public Task<DatabaseReference> then(Task<Void> task) throws Exception {
                return Tasks.call(new Callable<DatabaseReference>() {
                    @Override
                    public DatabaseReference call() throws Exception {
                        return budgetInstanceRef;
                    }
                });
            }
        });
    }

    private static Integer toCents(Integer value) {
        // Converts whole units to cents; for example, 150 becomes 15000, and null stays null.
        return value == null ? null : value * 100;
    }

    private class BudgetCategoryConverter implements Continuation<DatabaseReference, Task<DatabaseReference>> {

        private BudgetEntry userBudgetCategory;

        public BudgetCategoryConverter(BudgetEntry userBudgetCategory) {
            this.userBudgetCategory = userBudgetCategory;
        }

        @Override
        public Task<DatabaseReference> then(final Task<DatabaseReference> task) throws Exception {
            return Tasks.call(new Callable<DatabaseReference>() {
                @Override
                public DatabaseReference call() throws Exception {
                    DatabaseReference budgetInstanceRef = task.getResult();
                    // Categories are grouped under the key of the instance created in the previous
                    // step.
                    DatabaseReference categoriesRef = weddianFolderBudget.child("categories").child(budgetInstanceRef.getKey());
                    // Stored with the label and two zero values; BudgetItemConverter later writes
                    // actualSum and plannedSum onto this node.
                    BudgetCategory budgetCategory = new BudgetCategory(userBudgetCategory.getLabel(), 0, 0);
                    DatabaseReference categoryRef = categoriesRef.push();
                    // This write is not awaited; the reference is returned at once so the item
                    // step can run.
                    categoryRef.setValue(budgetCategory);
                    return categoryRef;
                }
            });
        }
    }

    private class BudgetItemConverter implements Continuation<DatabaseReference, Task<Void>> {

        private List<BudgetEntry> items;
        private String budgetCategoryLabel;

        public BudgetItemConverter(List<BudgetEntry> items, String budgetCategoryLabel) {
            this.items = items;
            this.budgetCategoryLabel = budgetCategoryLabel;
        }

        @Override
        public Task<Void> then(Task<DatabaseReference> task) throws Exception {
            List<Task<Void>> tasks = new ArrayList<>();

            DatabaseReference categoryRef = task.getResult();
            // Same items/<categoryKey> layout that BudgetCategoryActivity reads from.
            DatabaseReference itemsPerCategoryRef = weddianFolderBudget.child("items").child(categoryRef.getKey());

            // create items
            int actualSum = 0;
            int plannedSum = 0;
            for (BudgetEntry userBudgetItem : items) {
                BudgetItem budgetItem = new BudgetItem(userBudgetItem.getLabel(), userBudgetItem.getDesc());
                budgetItem.setActualCost(toCents(userBudgetItem.getActualCosts()));
                budgetItem.setPlannedCost(toCents(userBudgetItem.getPlannedCosts()));
                // The hint is looked up by "<categoryLabel>.<itemLabel>", joining the two labels
                // with a dot.
                String plannedCostsHint = BudgetBaseData.PLANNED_COSTS_HINT.get(budgetCategoryLabel + "." + budgetItem.getLabel());
                budgetItem.setCostHint(plannedCostsHint);
                tasks.add(itemsPerCategoryRef.push().setValue(budgetItem));
                // Sums are taken after the cent conversion, and missing costs count as 0; planned
                // costs of 100 and null give a plannedSum of 10000.
                actualSum += addValue(budgetItem.getActualCost());
                plannedSum += addValue(budgetItem.getPlannedCost());
            }

            // store the category sums
            Map<String,Object> data = new HashMap<>();
            data.put("actualSum", actualSum);
            data.put("plannedSum", plannedSum);
            // Not added to tasks, so the returned task does not wait for the sums to be stored.
            categoryRef.updateChildren(data);

            return Tasks.whenAll(tasks);
        }

        private int addValue(Integer value) {
            return value == null ? 0 : value;
        }
    }

}
