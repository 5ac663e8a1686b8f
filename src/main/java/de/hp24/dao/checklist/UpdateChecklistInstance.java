/*
 * Overwrites the checklist id and name of the checklist_instance row that has the object's id.
 */
package de.hp24.dao.checklist;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.userdata.ChecklistInstance;

public class UpdateChecklistInstance implements SqlTemplate<Void> {

    private ChecklistInstance checklistInstance;

    /**
     * Updates checklistInstance in db.
     */
    public UpdateChecklistInstance(ChecklistInstance checklistInstance) {
        super();
        this.checklistInstance = checklistInstance;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        ChecklistInstanceTableHandler handler = new ChecklistInstanceTableHandler();
        // The row is matched by the object's id. When that id is not 0, it is also written back
        // into the row, so the key itself stays the same.
        db.update(ChecklistInstanceTableHandler.TABLE_NAME, handler.createContentValues(checklistInstance), ChecklistInstanceTableHandler.WHERE_ID, new String[] {""+checklistInstance.getChecklistInstanceId()});
        return null;
    }
}
