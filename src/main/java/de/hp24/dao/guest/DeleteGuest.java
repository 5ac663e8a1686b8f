/*
 * Removes the guest row with the given primary key from an open database and returns nothing. The
 * id is passed as a string bind argument for the guest_id placeholder.
 */
package de.hp24.dao.guest;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;

public class DeleteGuest implements SqlTemplate<Void> {

    private int guestId;

    public DeleteGuest(int guestId) {
        this.guestId = guestId;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        db.delete(GuestTableHandler.TABLE_NAME, GuestTableHandler.WHERE_GUEST_ID_EQUALS,
                new String[]{guestId + ""});
        return null;
    }
}
