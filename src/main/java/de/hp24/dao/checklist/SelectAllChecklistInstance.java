/*
 * Loads every checklist instance in whatever order SQLite returns them, using the handler's column
 * list and row mapper.
 */
package de.hp24.dao.checklist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.userdata.ChecklistInstance;

import java.util.List;

public class SelectAllChecklistInstance implements SqlTemplate<List<ChecklistInstance>> {

    /**
     * Gets all checklist instances from db without order.
     */
    public SelectAllChecklistInstance() {
        super();
    }

    @Override
    public List<ChecklistInstance> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, ChecklistInstanceTableHandler.SELECT_COLUMNS);
        // There is no WHERE clause and so no placeholder, which is why the argument array is null.
        // Without an ORDER BY, callers cannot rely on the order of the rows.
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + ChecklistInstanceTableHandler.TABLE_NAME, null);
        return DaoManager.mapRowsFromCursor(c, new ChecklistInstanceTableHandler());
    }
}
