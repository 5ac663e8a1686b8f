package de.hp24.weddianfolder.guestlist;

/**
 * Firebase bean of a celebration under guestlist/{folder}/events/{key}.
 */
public class Event {
    private String eventName;

    /**
     * For the database mapper, which creates events from the stored nodes.
     */
    public Event() {
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
