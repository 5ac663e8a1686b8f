/*
 * Deletes one checklist instance by its id.
 */
package de.hp24.dao.checklist;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.userdata.ChecklistInstance;

public class DeleteChecklistInstance implements SqlTemplate<Void> {
    private ChecklistInstance checklistInstance;

    /**
     * Deletes checklistInstance from db. It also deletes all user answers.
     */
    public DeleteChecklistInstance(ChecklistInstance checklistInstance) {
        super();
        this.checklistInstance = checklistInstance;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        // This statement touches only checklist_instance. The instance's answers are removed by
        // the ON DELETE CASCADE on user_answer.checklist_instance_id, which SQLite enforces only
        // while foreign keys are turned on for the connection.
        db.delete(ChecklistInstanceTableHandler.TABLE_NAME, ChecklistInstanceTableHandler.WHERE_ID, new String[] {""+checklistInstance.getChecklistInstanceId()});
        return null;
    }
}
