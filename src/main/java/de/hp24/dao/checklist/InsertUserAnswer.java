package de.hp24.dao.checklist;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.userdata.UserAnswer;

public class InsertUserAnswer implements SqlTemplate<Void> {

    private UserAnswer userAnswer;

    /**
     * Inserts the given userAnswer into db. UserAnswerId is set with new id diirectly on the object.
     */
    public InsertUserAnswer(UserAnswer userAnswer) {
        super();
        this.userAnswer = userAnswer;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        UserAnswerTableHandler handler = new UserAnswerTableHandler();
        // The checklist instance column is NOT NULL, so the null-column hack never takes effect
        // here.
        long pk = db.insert(UserAnswerTableHandler.TABLE_NAME, UserAnswerTableHandler.COL_CHECKLIST_INSTANCE_ID, handler.createContentValues(userAnswer));
        // A failed insert leaves -1 as the answer id.
        userAnswer.setUserAnswerId((int) pk);
        return null;
    }
}
