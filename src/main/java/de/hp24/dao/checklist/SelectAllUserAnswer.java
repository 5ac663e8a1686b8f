/*
 * Loads every user answer across all checklist instances, unordered, with the column list and row
 * mapper of UserAnswerTableHandler.
 */
package de.hp24.dao.checklist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.userdata.UserAnswer;

import java.util.List;

public class SelectAllUserAnswer implements SqlTemplate<List<UserAnswer>> {

    /**
     * Gets all user answer from db without order.
     */
    public SelectAllUserAnswer() {
        super();
    }

    @Override
    public List<UserAnswer> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, UserAnswerTableHandler.SELECT_COLUMNS);
        // mapRow reads by position, so the SELECT must list the columns exactly as in
        // SELECT_COLUMNS, which is the array passed to appendSelectColumns.
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + UserAnswerTableHandler.TABLE_NAME, null);
        return DaoManager.mapRowsFromCursor(c, new UserAnswerTableHandler());
    }
}
