/*
 * Defines the user_answer table and maps between its rows and UserAnswer objects. Each row records
 * a checked flag and a free-text answer for a checkpoint within a checklist instance. mapRow reads
 * the five columns in SELECT_COLUMNS order from startCol. createContentValues builds the values
 * for the insert and replace calls, leaving out an id of 0 so the database assigns a key.
 */
package de.hp24.dao.checklist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.AbstractTableHandler;
import de.teldalia.android.db.RowMapper;
import de.hp24.userdata.UserAnswer;

public class UserAnswerTableHandler extends AbstractTableHandler implements RowMapper<UserAnswer> {
    public static final String TABLE_NAME="user_answer";

    public static final String COL_USER_ANSWER_ID="user_anwser_id";
    public static final String COL_CHECKLIST_INSTANCE_ID="checklist_instance_id";
    public static final String COL_CHECKPOINT_ID="checkpoint_id";
    public static final String COL_CHECKED="checked";
    public static final String COL_ANWSER="answer";

    public static final String WHERE_ID=COL_USER_ANSWER_ID+" = ?";
    public static final String WHERE_CHECKLIST_INSTANCE_ID=COL_CHECKLIST_INSTANCE_ID+" = ?";

    public static final String[] SELECT_COLUMNS = new String[] {
            TABLE_NAME+"."+ COL_USER_ANSWER_ID,
            TABLE_NAME+"."+ COL_CHECKLIST_INSTANCE_ID,
            TABLE_NAME+"."+ COL_CHECKPOINT_ID,
            TABLE_NAME+"."+ COL_CHECKED,
            TABLE_NAME+"."+ COL_ANWSER
    };

    public UserAnswerTableHandler() {
        super(TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // checklist_instance_id is NOT NULL and refers to checklist_instance with ON DELETE
        // CASCADE. Deleting an instance therefore removes its answers while SQLite foreign-key
        // enforcement is on.
        db.execSQL("CREATE TABLE "+ TABLE_NAME +" (" +
                COL_USER_ANSWER_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                COL_CHECKLIST_INSTANCE_ID+" INTEGER NOT NULL, "+
                COL_CHECKPOINT_ID+" VARCHAR(255), "+
                COL_CHECKED+" INTEGER, "+
                COL_ANWSER+" TEXT, "+
                "FOREIGN KEY ("+COL_CHECKLIST_INSTANCE_ID+") REFERENCES "+ChecklistInstanceTableHandler.TABLE_NAME+" ("+ChecklistInstanceTableHandler.COL_CHECKLIST_INSTANCE_ID+") ON DELETE CASCADE"+
                ")");
    }


    @Override
    public UserAnswer mapRow(Cursor cursor, int startCol) {
        UserAnswer o = new UserAnswer();
        int c = startCol;
        o.setUserAnswerId(cursor.getInt(c++));
        o.setChecklistInstanceId(cursor.getInt(c++));
        o.setCheckpointId(cursor.getString(c++));
        // Only a stored 1 reads as checked; any other number becomes false.
        o.setChecked(cursor.getInt(c++)==1);
        o.setAnswer(cursor.getString(c++));
        return o;
    }

    public ContentValues createContentValues(UserAnswer o) {
        ContentValues cv = new ContentValues();
        if(o.getUserAnswerId()!=0) {
            cv.put(COL_USER_ANSWER_ID, o.getUserAnswerId());
        }
        cv.put(COL_CHECKLIST_INSTANCE_ID, o.getChecklistInstanceId());
        cv.put(COL_CHECKPOINT_ID, o.getCheckpointId());
        // The flag is put as the string "1" or "0". The column's INTEGER affinity stores it as the
        // number 1 or 0, which mapRow then compares with 1.
        cv.put(COL_CHECKED, o.isChecked()?"1":"0");
        cv.put(COL_ANWSER, o.getAnswer());
        return cv;
    }

}
