package de.hp24.weddianfolder.daysschedule;

import java.io.Serializable;

/**
 * A day schedule at daysSchedule/{folder}/{id}; its items are stored apart under
 * dayItems/{folder}/{id}. Serializable so the edit dialog can keep it in its arguments.
 */
public class DaysSchedule implements Serializable {

    /**
     * The items live under dayItems/{folder}/{id}, so removing this node alone leaves them in
     * place.
     */
    private String eventName;
    /**
     * yyyyMMdd, or null while no date is set.
     */
    private String date;
    /**
     * A primitive, so a schedule stored without the flag reads as not shared.
     */
    private boolean shared;

    public DaysSchedule() {
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
