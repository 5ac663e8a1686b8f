/*
 * Runs one SQLite DELETE on event_invite for a guest's id, passed as a bound argument.
 */
package de.hp24.dao.event;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;

public class DeleteEventInvite implements SqlTemplate<Void> {

    private int guestId;

    /**
     * Deletes all invites of one guest.
     */
    public DeleteEventInvite(int guestId) {
        this.guestId = guestId;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        // The count of removed rows is dropped, so a guest with no invites is not an error.
        db.delete(EventInviteTableHandler.TABLE_NAME, EventInviteTableHandler.WHERE_GUEST_ID, new String[]{guestId + ""});
        return null;
    }
}
