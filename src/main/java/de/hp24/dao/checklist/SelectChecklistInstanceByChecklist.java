/*
 * Lists all instances belonging to one checklist id, sorted by instance_name, through a raw SELECT
 * over the handler's columns and its row mapper.
 */
package de.hp24.dao.checklist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.userdata.ChecklistInstance;

import java.util.List;

public class SelectChecklistInstanceByChecklist implements SqlTemplate<List<ChecklistInstance>> {

    private String checklistId;

    /**
     * Gets checklist instance into db ordered by instanceName.
     */
    public SelectChecklistInstanceByChecklist(String checklistId) {
        super();
        this.checklistId = checklistId;
    }

    @Override
    public List<ChecklistInstance> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, ChecklistInstanceTableHandler.SELECT_COLUMNS);
        String where = " WHERE " + ChecklistInstanceTableHandler.WHERE_CHECKLIST_ID;
        // The sort is textual under SQLite's default BINARY collation. For example, "Trip 10"
        // sorts before "Trip 2", because the character 1 sorts before 2. Uppercase ASCII letters
        // also sort before lowercase ones.
        String order = " ORDER BY " + ChecklistInstanceTableHandler.COL_INSTANCE_NAME;
        String[] whereParams = new String[] {checklistId};
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + ChecklistInstanceTableHandler.TABLE_NAME + where + order, whereParams);
        return DaoManager.mapRowsFromCursor(c, new ChecklistInstanceTableHandler());
    }
}
