package de.hp24.weddianfolder.daysschedule;

import java.io.Serializable;

/**
 * One point of a day schedule at dayItems/{folder}/{scheduleId}/{key}. The list is sorted by order,
 * a key built from the times and the name. Serializable so the edit dialog can keep it in its
 * arguments.
 */
public class DayItem implements Serializable {

    private String fromTime;
    private String toTime;
    private String name;
    private String place;
    private String annotation;
    /**
     * A primitive, so an item stored without the flag reads as not private.
     */
    private boolean privateItem;
    /**
     * The list sorts by this key, not by the times. It has to be rebuilt whenever fromTime, toTime
     * or name change, or the item stays at its old position.
     */
    private String order;

    /**
     * For the database mapper and for restoring the item from dialog arguments.
     */
    public DayItem() {
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public boolean isPrivateItem() {
        return privateItem;
    }

    public void setPrivateItem(boolean privateItem) {
        this.privateItem = privateItem;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
