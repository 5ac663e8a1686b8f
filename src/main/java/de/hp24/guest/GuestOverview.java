/*
 * Sums planned adults and children for one event type. count is fed invites one at a time, and
 * only invites of that type are added.
 */
package de.hp24.guest;

import de.hp24.data.EventInvite;
import de.hp24.data.EventType;

public class GuestOverview {
    private EventType eventType;
    private int plannedAdults;
    private int plannedChildren;

    public GuestOverview(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public int getPlannedAdults() {
        return plannedAdults;
    }

    public int getPlannedChildren() {
        return plannedChildren;
    }
    
    public void count(EventInvite eventInvite) {
        // Null invites and invites of other types are skipped. For example, invites of this type
        // with 2+1 and 3+0 give 5 adults and 1 child.
        if (eventInvite != null && eventType.equals(eventInvite.getEventType())) {
            plannedAdults += eventInvite.getAdults();
            plannedChildren += eventInvite.getChildren();
        }
    }
}
