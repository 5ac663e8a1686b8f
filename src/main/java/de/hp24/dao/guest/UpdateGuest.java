/*
 * Overwrites the stored name and address of the guest row whose id matches the given guest. It
 * uses the same content-values builder as the insert.
 */
package de.hp24.dao.guest;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.data.Guest;

public class UpdateGuest implements SqlTemplate<Void> {

    private Guest guest;

    public UpdateGuest(Guest guest) {
        this.guest = guest;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        GuestTableHandler tableHandler = new GuestTableHandler();
        db.update(GuestTableHandler.TABLE_NAME, tableHandler.createContentValues(guest),
                GuestTableHandler.WHERE_GUEST_ID_EQUALS,
                new String[]{guest.getGuestId() + ""});
        return null;
    }
}
