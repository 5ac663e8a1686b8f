/*
 * Holds one guest's invitation to one event type: its status, a free-text annotation, a table
 * number and the counts of adults and children. It is a plain mutable holder with a getter and
 * setter for every field. The guest-and-invite row mapper builds it from a joined row and pairs it
 * with a guest.
 */
package de.hp24.data;

public class EventInvite {

    private int eventInviteId;
    /**
     * Id of the guest this invite belongs to; the guest query joins invites on this column.
     */
    private int guestId;
    private InviteStatus status;
    private String annotation;
    /**
     * Kept as a string, so a table label is not limited to digits.
     */
    private String tableNo;
    private int adults;
    private int children;
    private EventType eventType;

    /**
     * Arguments follow the field order, except the event type, which comes second, right after the
     * invite id.
     */
    public EventInvite(int eventInviteId, EventType eventType, int guestId, InviteStatus status, String annotation, String tableNo, int adults, int children) {
        this.eventInviteId = eventInviteId;
        this.eventType = eventType;
        this.guestId = guestId;
        this.status = status;
        this.annotation = annotation;
        this.tableNo = tableNo;
        this.adults = adults;
        this.children = children;
    }

    public int getEventInviteId() {
        return eventInviteId;
    }

    public void setEventInviteId(int eventInviteId) {
        this.eventInviteId = eventInviteId;
    }

    public int getGuestId() {
        return guestId;
    }

    public void setGuestId(int guestId) {
        this.guestId = guestId;
    }

    public InviteStatus getStatus() {
        return status;
    }

    public void setStatus(InviteStatus status) {
        this.status = status;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public int getAdults() {
        return adults;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public int getChildren() {
        return children;
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

}
