/*
 * Reads all guests ordered by name, building the select list from the table handler's qualified
 * columns.
 */
package de.hp24.dao.guest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.data.Guest;

import java.util.List;

public class SelectGuests implements SqlTemplate<List<Guest>> {

    @Override
    public List<Guest> doWithDb(SQLiteDatabase db) {

        StringBuilder selectColumns = new StringBuilder();
        DaoManager.appendSelectColumns(selectColumns, GuestTableHandler.SELECT_COLUMNS);

        String orderByStatement = " ORDER BY " + GuestTableHandler.COL_GUEST_NAME;
        String sql = "SELECT " + selectColumns.toString() + " FROM " + GuestTableHandler.TABLE_NAME + orderByStatement;

        Cursor cursor = db.rawQuery(sql, null);
        // The table handler also serves as the row mapper, so the select list and the mapping
        // share one column order.
        return DaoManager.mapRowsFromCursor(cursor, new GuestTableHandler());
    }
}
