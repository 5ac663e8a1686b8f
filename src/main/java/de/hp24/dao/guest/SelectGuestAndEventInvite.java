/*
 * Loads the guests together with their invites by left-joining the invite table on guest id. Rows
 * are sorted by guest name and mapped by the guest-and-invite mapper.
 */
package de.hp24.dao.guest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.dao.event.EventInviteTableHandler;
import de.hp24.data.GuestEventInvite;

import java.util.List;

public class SelectGuestAndEventInvite implements SqlTemplate<List<GuestEventInvite>> {
    @Override
    public List<GuestEventInvite> doWithDb(SQLiteDatabase db) {
        StringBuilder selectColumns = new StringBuilder();
        DaoManager.appendSelectColumns(selectColumns, GuestTableHandler.SELECT_COLUMNS);
        DaoManager.appendSelectColumns(selectColumns, EventInviteTableHandler.SELECT_COLUMNS);

        String orderByStatement = " ORDER BY " + GuestTableHandler.COL_GUEST_NAME;
        // Guest columns are appended before invite columns because the mapper reads the guest at
        // the start index and the invite after it. A guest with no invite still appears once, with
        // null invite columns. A guest with several invites appears once per invite.
        String sql = "SELECT " + selectColumns.toString() +
                " FROM " + GuestTableHandler.TABLE_NAME
                + " LEFT JOIN event_invite"
                + " ON " + GuestTableHandler.TABLE_NAME + "." + GuestTableHandler.COL_GUEST_ID
                + " = event_invite.guest_id"
                + orderByStatement;
        Cursor cursor = db.rawQuery(sql, null);
        return DaoManager.mapRowsFromCursor(cursor, new GuestEventInviteRowMapper());
    }

}
