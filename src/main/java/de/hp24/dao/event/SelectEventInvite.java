/*
 * Builds a SELECT of the invite columns for one guest and maps each row through
 * EventInviteTableHandler.
 */
package de.hp24.dao.event;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.data.EventInvite;

import java.util.List;

public class SelectEventInvite implements SqlTemplate<List<EventInvite>> {

    private int guestId;

    /**
     * Returns all invites of one guest, ordered by id.
     */
    public SelectEventInvite(int guestId) {
        this.guestId = guestId;
    }

    @Override
    public List<EventInvite> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Columns are appended in SELECT_COLUMNS order, which is the order in which mapRow reads
        // them.
        DaoManager.appendSelectColumns(sb, EventInviteTableHandler.SELECT_COLUMNS);
        String where = " WHERE " + EventInviteTableHandler.WHERE_GUEST_ID;
        String order = " ORDER BY " + EventInviteTableHandler.COL_EVENT_INVITE_ID;
        // The id is bound as text, so 7 becomes "7"; because guest_id has INTEGER affinity, SQLite
        // still compares it as a number.
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + EventInviteTableHandler.TABLE_NAME + where + order,
                new String[]{guestId + ""});
        return DaoManager.mapRowsFromCursor(c, new EventInviteTableHandler());
    }
}
