/*
 * Finds the checklist instance with a given checklist id and instance name and returns the first
 * match.
 */
package de.hp24.dao.checklist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.userdata.ChecklistInstance;

public class SelectChecklistInstance implements SqlTemplate<ChecklistInstance> {

    private String checklistId;
    private String instanceName;

    /**
     * Gets checklist instance into db without order.
     */
    public SelectChecklistInstance(String checklistId, String instanceName) {
        super();
        this.checklistId = checklistId;
        this.instanceName = instanceName;
    }

    @Override
    public ChecklistInstance doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, ChecklistInstanceTableHandler.SELECT_COLUMNS);
        String where = " WHERE " + ChecklistInstanceTableHandler.WHERE_CHECKLIST_ID_AND_INSTANCE_NAME;
        // The two values are bound in the same order as the two placeholders in
        // WHERE_CHECKLIST_ID_AND_INSTANCE_NAME: the checklist id first, then the name.
        String[] whereParams = new String[] {checklistId, instanceName};
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + ChecklistInstanceTableHandler.TABLE_NAME + where, whereParams);
        // With several matching rows, which one comes first is not fixed, because there is no
        // ORDER BY. With no match, get(0) throws IndexOutOfBoundsException, so callers must know
        // the instance exists.
        return DaoManager.mapRowsFromCursor(c, new ChecklistInstanceTableHandler()).get(0);
    }
}
