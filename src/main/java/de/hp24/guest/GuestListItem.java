/*
 * Pairs a guest with a prepared text of that guest's event invites.
 */
package de.hp24.guest;

import de.hp24.data.Guest;

public class GuestListItem {
    private Guest guest;
    private String eventInvites;

    public GuestListItem(Guest guest, String eventInvites) {
        this.guest = guest;
        this.eventInvites = eventInvites;
    }

    public Guest getGuest() {
        return guest;
    }

    public String getEventInvites() {
        return eventInvites;
    }
}
