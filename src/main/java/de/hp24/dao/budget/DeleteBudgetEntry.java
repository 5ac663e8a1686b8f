/*
 * Deletes the budget_entry row with the given id. Its children go with it only through the table's
 * ON DELETE CASCADE on parent_id.
 */
package de.hp24.dao.budget;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;

public class DeleteBudgetEntry implements SqlTemplate<Void> {
    private int budgetEntryId;

    public DeleteBudgetEntry(int budgetEntryId) {
        super();
        this.budgetEntryId = budgetEntryId;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        db.delete(BudgetEntryTableHandler.TABLE_NAME, BudgetEntryTableHandler.WHERE_ID, new String[] {""+this.budgetEntryId});
        return null;
    }

}
