/*
 * Inserts a ChecklistInstance and sets the generated key on the same object. That key is the value
 * user_answer rows must carry in checklist_instance_id.
 */
package de.hp24.dao.checklist;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.userdata.ChecklistInstance;

public class InsertChecklistInstance implements SqlTemplate<Void> {

    private ChecklistInstance checklistInstance;

    /**
     * Inserts the given checklistInstance into db. ChecklistInstanceId is set with new id from db.
     */
    public InsertChecklistInstance(ChecklistInstance checklistInstance) {
        super();
        this.checklistInstance = checklistInstance;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        ChecklistInstanceTableHandler handler = new ChecklistInstanceTableHandler();
        long pk = db.insert(ChecklistInstanceTableHandler.TABLE_NAME, ChecklistInstanceTableHandler.COL_CHECKLIST_INSTANCE_ID, handler.createContentValues(checklistInstance));
        // A failed insert, such as one with a null checklist id or a null name, yields -1 here,
        // and that value becomes the object's id.
        checklistInstance.setChecklistInstanceId((int) pk);
        return null;
    }
}
