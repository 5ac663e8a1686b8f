/*
 * Turns one row of a guest-to-invite join into a guest paired with its invite. The guest columns
 * come first in the row, so the invite columns start right after the five guest columns.
 */
package de.hp24.dao.guest;

import android.database.Cursor;

import de.teldalia.android.db.RowMapper;
import de.hp24.dao.event.EventInviteTableHandler;
import de.hp24.data.EventInvite;
import de.hp24.data.Guest;
import de.hp24.data.GuestEventInvite;

public class GuestEventInviteRowMapper implements RowMapper<GuestEventInvite> {

    private GuestTableHandler guestTableHandler = new GuestTableHandler();
    private EventInviteTableHandler eventInviteTableHandler = new EventInviteTableHandler();

    @Override
    public GuestEventInvite mapRow(Cursor cursor, int columnStartIndex) {
        final Guest guest = guestTableHandler.mapRow(cursor, columnStartIndex);
        EventInvite invite = null;
        // With a start index of 0 the invite columns begin at 5. When the check fails, the invite
        // stays null, so a guest without an invite row still maps.
        if (eventInviteTableHandler.isMapable(cursor, columnStartIndex + GuestTableHandler.SELECT_COLUMNS.length)) {
            invite = eventInviteTableHandler.mapRow(cursor, columnStartIndex + GuestTableHandler.SELECT_COLUMNS.length);
        }
        return new GuestEventInvite(guest, invite);
    }
}
