/*
 * Loads every budget entry whose root_id equals the given id, ordered by sort_order, through the
 * same raw SELECT and row mapping as the other budget queries.
 */
package de.hp24.dao.budget;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.data.BudgetEntry;

import java.util.List;

public class SelectRootBudgetEntries implements SqlTemplate<List<BudgetEntry>> {

    private int rootId;

    /**
     * Returns all budget entries attached to a root entry. Entries are sorted by sortOrder.
     */
    public SelectRootBudgetEntries(int rootId) {
        super();
        this.rootId = rootId;
    }

    @Override
    public List<BudgetEntry> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, BudgetEntryTableHandler.SELECT_COLUMNS);
        String where = " WHERE " + BudgetEntryTableHandler.WHERE_ROOT_ID;
        String order = " ORDER BY "+ BudgetEntryTableHandler.COL_SORT_ORDER;
        // Rows saved with a rootId of 0 have a NULL root_id and never match root_id = ?. The root
        // entry itself appears only if its own root_id holds this id.
        String[] whereParams = new String[] {rootId+""};
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + BudgetEntryTableHandler.TABLE_NAME + where + order, whereParams);
        return DaoManager.mapRowsFromCursor(c, new BudgetEntryTableHandler());
    }
}
