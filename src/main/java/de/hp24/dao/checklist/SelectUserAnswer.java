/*
 * Loads the answers stored for one checklist instance, in no set order.
 */
package de.hp24.dao.checklist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.userdata.UserAnswer;

import java.util.List;

public class SelectUserAnswer implements SqlTemplate<List<UserAnswer>> {

    private int checklistInstanceId;

    /**
     * Returns all user answer for a checklist instance without order. Checklist instance id needs to be set.
     */
    public SelectUserAnswer(int checklistInstanceId) {
        super();
        this.checklistInstanceId = checklistInstanceId;
    }

    @Override
    public List<UserAnswer> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, UserAnswerTableHandler.SELECT_COLUMNS);
        String where = " WHERE " + UserAnswerTableHandler.WHERE_CHECKLIST_INSTANCE_ID;
        // The table requires checklist_instance_id to be NOT NULL, so each stored answer belongs
        // to exactly one instance. Each answer therefore turns up only in the query for that
        // instance's id.
        String[] whereParams = new String[] {checklistInstanceId+""};
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + UserAnswerTableHandler.TABLE_NAME + where, whereParams);
        return DaoManager.mapRowsFromCursor(c, new UserAnswerTableHandler());
    }
}
