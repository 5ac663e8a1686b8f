/*
 * Pairs a guest with one invite; the invite is null when the joined row had no matching invite.
 */
package de.hp24.data;

public class GuestEventInvite {

    private Guest guest;
    private EventInvite eventInvite;

    public GuestEventInvite(Guest guest, EventInvite eventInvite) {
        this.guest = guest;
        this.eventInvite = eventInvite;
    }

    public Guest getGuest() {
        return guest;
    }

    public EventInvite getEventInvite() {
        return eventInvite;
    }
}
