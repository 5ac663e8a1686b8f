package de.hp24.dao.event;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.data.EventInvite;

public class InsertEventInvite implements SqlTemplate<Void> {

    private int guestId;
    private Iterable<EventInvite> eventInvites;

    /**
     * Inserts the invites for the given guest. The guest id argument is stored, not the one the
     * invites carry (a new guest's invites are built with 0); each invite gets its new id and the
     * guest id set.
     */
    public InsertEventInvite(int guestId, Iterable<EventInvite> eventInvites) {
        this.guestId = guestId;
        this.eventInvites = eventInvites;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        EventInviteTableHandler handler = new EventInviteTableHandler();
        for (EventInvite eventInvite : eventInvites) {
            // insertOrThrow throws on failure, e.g. for an unknown guest while foreign keys are
            // on. Invites inserted before the failure stay stored unless the caller runs a
            // transaction.
            long pk = db.insertOrThrow(EventInviteTableHandler.TABLE_NAME, null, handler.createContentValues(guestId, eventInvite));
            // The invites are updated in place, so the caller's objects carry the stored ids
            // afterwards.
            eventInvite.setEventInviteId((int) pk);
            eventInvite.setGuestId(guestId);
        }
        return null;
    }
}
