/*
 * Loads the budget_entry row with the given id, using the same column list and row mapping as the
 * list queries, and returns the first mapped entry.
 */
package de.hp24.dao.budget;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.data.BudgetEntry;

public class SelectBudgetEntry implements SqlTemplate<BudgetEntry> {

    private int budgetEntryId;

    /**
     * Gets BudgetEntry for budgetEntryId. Entries are sorted by sortOrder.
     */
    public SelectBudgetEntry(int budgetEntryId) {
        super();
        this.budgetEntryId = budgetEntryId;
    }

    @Override
    public BudgetEntry doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, BudgetEntryTableHandler.SELECT_COLUMNS);
        String where = " WHERE " + BudgetEntryTableHandler.WHERE_ID;
        String order = " ORDER BY "+ BudgetEntryTableHandler.COL_SORT_ORDER;
        String[] whereParams = new String[] {budgetEntryId+""};
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + BudgetEntryTableHandler.TABLE_NAME + where + order, whereParams);
        // A matching row must exist. With no match the list is empty and get(0) throws
        // IndexOutOfBoundsException instead of returning null.
        return DaoManager.mapRowsFromCursor(c, new BudgetEntryTableHandler()).get(0);
    }
}
