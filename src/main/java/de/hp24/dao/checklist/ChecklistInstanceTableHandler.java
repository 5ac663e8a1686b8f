/*
 * Defines the checklist_instance table, where each row names one instance of a checklist
 * identified by a string id, and maps between those rows and ChecklistInstance objects. onCreate
 * creates the table, and mapRow reads the three columns in SELECT_COLUMNS order starting at
 * startCol. createContentValues builds the values for insert and update, leaving out an id of 0 so
 * the database assigns one.
 */
package de.hp24.dao.checklist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.AbstractTableHandler;
import de.teldalia.android.db.RowMapper;
import de.hp24.userdata.ChecklistInstance;

public class ChecklistInstanceTableHandler extends AbstractTableHandler implements RowMapper<ChecklistInstance> {
    public static final String TABLE_NAME="checklist_instance";

    public static final String COL_CHECKLIST_INSTANCE_ID="checklist_instance_id";
    public static final String COL_CHECKLIST_ID="checklist_id";
    public static final String COL_INSTANCE_NAME="instance_name";

    public static final String WHERE_ID=COL_CHECKLIST_INSTANCE_ID + " = ?";
    public static final String WHERE_CHECKLIST_ID=COL_CHECKLIST_ID+" = ?";
    /**
     * Used to find one instance by checklist and name. The table has no unique constraint on this
     * pair, so several rows can match.
     */
    public static final String WHERE_CHECKLIST_ID_AND_INSTANCE_NAME=COL_CHECKLIST_ID+" = ? AND " + COL_INSTANCE_NAME + " = ?";

    public static final String[] SELECT_COLUMNS = new String[] {
            TABLE_NAME+"."+ COL_CHECKLIST_INSTANCE_ID,
            TABLE_NAME+"."+ COL_CHECKLIST_ID,
            TABLE_NAME+"."+ COL_INSTANCE_NAME
    };

    public ChecklistInstanceTableHandler() {
        super(TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both checklist_id and instance_name are NOT NULL. An insert with either one null
        // violates the constraint, and db.insert then returns -1.
        db.execSQL("CREATE TABLE "+ TABLE_NAME +" (" +
                COL_CHECKLIST_INSTANCE_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                COL_CHECKLIST_ID+" VARCHAR(255) NOT NULL, "+
                COL_INSTANCE_NAME+" VARCHAR(255) NOT NULL"+
                ")");
    }

    @Override
    public ChecklistInstance mapRow(Cursor cursor, int startCol) {
        ChecklistInstance o = new ChecklistInstance();
        int c = startCol;
        o.setChecklistInstanceId(cursor.getInt(c++));
        o.setChecklistId(cursor.getString(c++));
        o.setInstanceName(cursor.getString(c++));
        return o;
    }

    public ContentValues createContentValues(ChecklistInstance o) {
        ContentValues cv = new ContentValues();
        if(o.getChecklistInstanceId()!=0) {
            cv.put(COL_CHECKLIST_INSTANCE_ID, o.getChecklistInstanceId());
        }
        cv.put(COL_CHECKLIST_ID, o.getChecklistId());
        cv.put(COL_INSTANCE_NAME, o.getInstanceName());
        return cv;
    }

}
