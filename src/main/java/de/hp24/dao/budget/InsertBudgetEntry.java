/*
 * Inserts a BudgetEntry and writes the generated key back onto the same object, so callers read
 * the new id from the entry after running the template.
 */
package de.hp24.dao.budget;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.data.BudgetEntry;

public class InsertBudgetEntry implements SqlTemplate<Void> {

    private BudgetEntry budgetEntry;

    /**
     * Inserts the given budgetEntry into db. BudgetEntryId is set with new id from db.
     */
    public InsertBudgetEntry(BudgetEntry budgetEntry) {
        super();
        this.budgetEntry = budgetEntry;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        BudgetEntryTableHandler handler = new BudgetEntryTableHandler();
        long pk = db.insert(BudgetEntryTableHandler.TABLE_NAME, BudgetEntryTableHandler.COL_BUDGET_ENTRY_ID, handler.createContentValues(budgetEntry));
        // db.insert returns -1 on failure, and that value is then stored as the id. The cast to
        // int keeps only the low 32 bits of the row id.
        budgetEntry.setBudgetEntryId((int) pk);
        return null;
    }
}
