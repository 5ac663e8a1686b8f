/*
 * Inserts a guest row built from the handler's content values. It writes the key the database
 * returns back into the same guest object and returns that object.
 */
package de.hp24.dao.guest;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.data.Guest;

public class InsertGuest implements SqlTemplate<Guest> {

    private Guest guest;

    public InsertGuest(Guest guest) {
        this.guest = guest;
    }

    @Override
    public Guest doWithDb(SQLiteDatabase db) {
        GuestTableHandler tableHandler = new GuestTableHandler();
        long newId = db.insert(GuestTableHandler.TABLE_NAME, GuestTableHandler.COL_GUEST_ID,
                tableHandler.createContentValues(guest));
        // insert returns the new row id, or -1 when it fails; either value is narrowed to int and
        // stored as the guest id.
        guest.setGuestId((int) newId);
        return guest;
    }
}
