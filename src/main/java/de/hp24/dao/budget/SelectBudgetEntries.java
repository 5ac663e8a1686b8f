/*
 * Loads either the direct children of one budget entry or the top-level entries, ordered by
 * sort_order. It builds a raw SELECT over the handler's column list and hands the cursor to
 * DaoManager, with a new handler as the row mapper.
 */
package de.hp24.dao.budget;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.data.BudgetEntry;

import java.util.List;

public class SelectBudgetEntries implements SqlTemplate<List<BudgetEntry>> {

    private int parentId;

    /**
     * Use parentId for selecting children entries. Entries are sorted by sortOrder. If parentId is 0 then it returns all items with parent_id IS NULL.
     */
    public SelectBudgetEntries(int parentId) {
        super();
        this.parentId = parentId;
    }

    @Override
    public List<BudgetEntry> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, BudgetEntryTableHandler.SELECT_COLUMNS);
        // A parentId of 0 means top level. createContentValues stores a parentId of 0 as NULL, so
        // those rows are found with IS NULL. That query has no placeholder, so the argument array
        // is null.
        String where = " WHERE " + (parentId==0 ? BudgetEntryTableHandler.WHERE_PARENT_ID_IS_NULL : BudgetEntryTableHandler.WHERE_PARENT_ID);
        String order = " ORDER BY "+ BudgetEntryTableHandler.COL_SORT_ORDER;
        String[] whereParams = parentId==0 ? null : new String[] {parentId+""};
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + BudgetEntryTableHandler.TABLE_NAME + where + order, whereParams);
        return DaoManager.mapRowsFromCursor(c, new BudgetEntryTableHandler());
    }
}
