package de.hp24.dao.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.AbstractTableHandler;
import de.teldalia.android.db.RowMapper;
import de.hp24.dao.guest.GuestTableHandler;
import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.InviteStatus;

/**
 * Maps event_invite rows; each invite belongs to one guest and is deleted with it through the
 * cascade (foreign keys are switched on in DbHelper.onOpen).
 */
public class EventInviteTableHandler extends AbstractTableHandler implements RowMapper<EventInvite> {
    public static final String TABLE_NAME = "event_invite";

    public static final String COL_EVENT_INVITE_ID = "event_invite_id";
    public static final String COL_EVENT_TYPE = "event_type";
    public static final String COL_GUEST_ID = "guest_id";
    public static final String COL_STATUS = "status";
    public static final String COL_ANNOTATION = "annotation";
    public static final String COL_TABLE_NO = "table_no";
    public static final String COL_ADULTS = "adults";
    public static final String COL_CHILDREN = "children";

    /**
     * Unqualified column name, so it only works where guest_id is not ambiguous, as in queries on
     * this table alone.
     */
    public static final String WHERE_GUEST_ID = COL_GUEST_ID + " = ?";

    /**
     * Qualified with the table name, as they are also selected joined with guest. mapRow reads
     * them in this order.
     */
    public static final String[] SELECT_COLUMNS = new String[]{
            TABLE_NAME + "." + COL_EVENT_INVITE_ID,
            TABLE_NAME + "." + COL_EVENT_TYPE,
            TABLE_NAME + "." + COL_GUEST_ID,
            TABLE_NAME + "." + COL_STATUS,
            TABLE_NAME + "." + COL_ANNOTATION,
            TABLE_NAME + "." + COL_TABLE_NO,
            TABLE_NAME + "." + COL_ADULTS,
            TABLE_NAME + "." + COL_CHILDREN};

    public EventInviteTableHandler() {
        super(TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With foreign keys on, guest_id must name an existing guest, and deleting that guest also
        // deletes its invites.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                COL_EVENT_INVITE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_EVENT_TYPE + " VARCHAR(64) NOT NULL, " +
                COL_GUEST_ID + " INTEGER NOT NULL, " +
                COL_STATUS + " VARCHAR(64), " +
                COL_ANNOTATION + " TEXT, " +
                COL_TABLE_NO + " VARCHAR(64), " +
                COL_ADULTS + " INTEGER, " +
                COL_CHILDREN + " INTEGER, " +
                "FOREIGN KEY (" + COL_GUEST_ID + ") REFERENCES " + GuestTableHandler.TABLE_NAME + " (" + GuestTableHandler.COL_GUEST_ID + ") ON DELETE CASCADE" +
                ")");
    }

    /**
     * Version 3 added the cascade: an older table is rebuilt, keeping the invites of guests that
     * still exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLite cannot add a foreign key to an existing table, so the table is renamed, created
        // again and refilled. When the table does not exist there is nothing to rebuild.
        if (oldVersion < 3 && tableExists(db)) {
            StringBuilder columns = new StringBuilder();
            for (String column : SELECT_COLUMNS) {
                if (columns.length() > 0)
                    columns.append(", ");
                // Drops the table prefix and the dot (12 + 1 characters), e.g.
                // "event_invite.status" becomes "status", because the copy names plain columns.
                columns.append(column.substring(TABLE_NAME.length() + 1));
            }
            db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_NAME + "_old");
            // Creates the table under its own name, now with the cascade.
            onCreate(db);
            // Invites whose guest no longer exists are left out, so no copied row breaks the new
            // foreign key.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + columns + ") SELECT " + columns + " FROM " + TABLE_NAME + "_old"
                    + " WHERE " + COL_GUEST_ID + " IN (SELECT " + GuestTableHandler.COL_GUEST_ID + " FROM " + GuestTableHandler.TABLE_NAME + ")");
            // The old table is only dropped after its rows have been copied.
            db.execSQL("DROP TABLE " + TABLE_NAME + "_old");
        } else {
            // Tables that already have the cascade are handled by the default upgrade.
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * False when the invite columns starting at startCol are null, as for a guest without invites
     * in a LEFT JOIN.
     */
    public boolean isMapable(Cursor cursor, int startCol) {
        // Only the first column, the invite id, is tested. A stored invite always has an id, since
        // it is the integer primary key.
        return !cursor.isNull(startCol);
    }

    @Override
    public EventInvite mapRow(Cursor cursor, int startCol) {
        int c = startCol;
        int eventInviteId = cursor.getInt(c++);
        // event_type is NOT NULL and is stored by name. valueOf throws when the stored name
        // matches no EventType constant.
        EventType eventType = EventType.valueOf(cursor.getString(c++));
        int guestId = cursor.getInt(c++);
        String status = cursor.getString(c++);
        String annotation = cursor.getString(c++);
        String tableNo = cursor.getString(c++);
        int adults = cursor.getInt(c++);
        int children = cursor.getInt(c++);
        // status is nullable, so a null column maps to a null status instead of being passed to
        // valueOf.
        return new EventInvite(eventInviteId, eventType, guestId, status != null ? InviteStatus.valueOf(status) : null,
                annotation, tableNo, adults, children);
    }

    /**
     * The invite is stored for the given guest; an id of 0 is left out so AUTOINCREMENT assigns one.
     */
    public ContentValues createContentValues(int guestId, EventInvite o) {
        ContentValues cv = new ContentValues();
        // An id of 0 means the invite is not stored yet.
        if (o.getEventInviteId() != 0) {
            cv.put(COL_EVENT_INVITE_ID, o.getEventInviteId());
        }
        // Enums are stored by name, so renaming an EventType or InviteStatus constant makes older
        // rows unreadable.
        cv.put(COL_EVENT_TYPE, o.getEventType().name());
        // Taken from the argument rather than the invite, because a new guest's invites still
        // carry 0.
        cv.put(COL_GUEST_ID, guestId);
        cv.put(COL_STATUS, o.getStatus() != null ? o.getStatus().name() : null);
        cv.put(COL_ANNOTATION, o.getAnnotation());
        cv.put(COL_TABLE_NO, o.getTableNo());
        cv.put(COL_ADULTS, o.getAdults());
        cv.put(COL_CHILDREN, o.getChildren());
        return cv;
    }
}
