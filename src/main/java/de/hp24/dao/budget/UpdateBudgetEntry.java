/*
 * Writes a BudgetEntry's current values over the row with its id, reusing createContentValues from
 * the table handler.
 */
package de.hp24.dao.budget;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.data.BudgetEntry;

public class UpdateBudgetEntry implements SqlTemplate<Void> {

    private BudgetEntry budgetEntry;

    /**
     * Updates budgetEntry in db.
     */
    public UpdateBudgetEntry(BudgetEntry budgetEntry) {
        super();
        this.budgetEntry = budgetEntry;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        BudgetEntryTableHandler handler = new BudgetEntryTableHandler();
        // A parentId or rootId of 0 is left out of the values, so the update keeps the stored
        // column rather than clearing it. If no row has the entry's id, nothing is written.
        db.update(BudgetEntryTableHandler.TABLE_NAME, handler.createContentValues(budgetEntry), BudgetEntryTableHandler.WHERE_ID, new String[] {""+budgetEntry.getBudgetEntryId()});
        return null;
    }
}
