/*
 * Carries the data one guest-list export needs: the event, whose name becomes the file name, and
 * three maps keyed by the same guest key. It stores the references it is given, with no copying.
 */
package de.hp24.weddianfolder.guestlist.export;

import de.hp24.data.InviteStatus;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.Guest;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatus;

import java.util.Map;

public class GuestExportModel {
    private Event event;
    private Map<String, Guest> guests;
    /**
     * Status and details are looked up by guest key, and a guest may have no entry in either map.
     */
    private Map<String, InviteStatus> statusPerGuest;
    private Map<String, InvitationStatus> detailsPerGuest;

    public GuestExportModel(Event event, Map<String, Guest> guests, Map<String, InviteStatus> statusPerGuest, Map<String, InvitationStatus> detailsPerGuest) {
        this.event = event;
        this.guests = guests;
        this.statusPerGuest = statusPerGuest;
        this.detailsPerGuest = detailsPerGuest;
    }

    public Event getEvent() {
        return event;
    }

    public Map<String, Guest> getGuests() {
        return guests;
    }

    public Map<String, InviteStatus> getStatusPerGuest() {
        return statusPerGuest;
    }

    public Map<String, InvitationStatus> getDetailsPerGuest() {
        return detailsPerGuest;
    }
}
