/*
 * Defines the guest table: its name, columns and creation statement, the qualified select list,
 * the mapping from a cursor row to a guest, and the mapping from a guest to content values. The
 * insert, update, delete and select templates in this package all build on these constants. The
 * order of the select list must match the order in which mapRow reads columns.
 */
package de.hp24.dao.guest;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.AbstractTableHandler;
import de.teldalia.android.db.RowMapper;
import de.hp24.data.Address;
import de.hp24.data.Guest;

public class GuestTableHandler extends AbstractTableHandler implements RowMapper<Guest> {

    public static final String TABLE_NAME = "guest";
    public static final String COL_GUEST_ID = "guest_id";
    public static final String COL_GUEST_NAME = "guest_name";
    public static final String COL_STREET = "street";
    public static final String COL_ZIP = "zip";
    public static final String COL_CITY = "city";

    public static final String WHERE_GUEST_ID_EQUALS = COL_GUEST_ID+" = ?";

    /**
     * Qualifying each column with the table name keeps it unambiguous in joins. The five entries
     * also give other mappers the offset where the next table's columns begin.
     */
    public static final String[] SELECT_COLUMNS = new String[]{
            TABLE_NAME + "." + COL_GUEST_ID,
            TABLE_NAME + "." + COL_GUEST_NAME,
            TABLE_NAME + "." + COL_STREET,
            TABLE_NAME + "." + COL_ZIP,
            TABLE_NAME + "." + COL_CITY};

    public GuestTableHandler() {
        super(TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + " (" + COL_GUEST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_GUEST_NAME + " VARCHAR(255), " + COL_STREET + " VARCHAR(128), " + COL_ZIP + " VARCHAR(128), " + COL_CITY + " VARCHAR(128))");

    }

    @Override
    public Guest mapRow(Cursor cursor, int columnStartIndex) {
        // Each post-increment moves to the next column. With start 0 the id is read at 0, the name
        // at 1, street at 2, zip at 3 and city at 4.
        return new Guest(cursor.getInt(columnStartIndex++), cursor.getString(columnStartIndex++),
                new Address(cursor.getString(columnStartIndex++), cursor.getString(columnStartIndex++), cursor.getString(columnStartIndex++))
        );
    }

    public ContentValues createContentValues(Guest guest) {
        ContentValues cv = new ContentValues();
        // An id of 0 is left out, so an insert gets an autoincremented key. A nonzero id is
        // written, and an update sets it to its own value.
        if (guest.getGuestId() != 0) {
            cv.put(COL_GUEST_ID, guest.getGuestId());
        }
        Address address = guest.getAddress();
        cv.put(COL_GUEST_NAME, guest.guestName);
        cv.put(COL_STREET, address.street);
        cv.put(COL_ZIP, address.zip);
        cv.put(COL_CITY, address.city);
        return cv;
    }
}
