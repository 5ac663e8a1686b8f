package de.hp24.dao.checklist;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.userdata.UserAnswer;

public class UpdateUserAnswer implements SqlTemplate<Void> {

    private UserAnswer userAnswer;

    /**
     * Replaces userAnswer in db. If userAnswer has no id, then it replaces it with a new id. UserAnswerId is set with new id diirectly on the object.
     */
    public UpdateUserAnswer(UserAnswer userAnswer) {
        super();
        this.userAnswer = userAnswer;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        UserAnswerTableHandler handler = new UserAnswerTableHandler();
        // replace deletes any row with the same id and inserts anew; with id 0 the column is left
        // out and a fresh id is assigned.
        long pk = db.replace(UserAnswerTableHandler.TABLE_NAME, null, handler.createContentValues(userAnswer));
        // A failed replace stores -1 as the id.
        userAnswer.setUserAnswerId((int) pk);
        return null;
    }
}
