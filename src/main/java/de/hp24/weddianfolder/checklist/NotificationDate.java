/*
 * Pairs a display label with a Calendar; toString returns only the label, so adapters that display
 * items through toString show the label.
 */
package de.hp24.weddianfolder.checklist;

import java.util.Calendar;

public class NotificationDate {

    private String label;
    private Calendar calendar;

    public NotificationDate(String label, Calendar calendar) {
        this.label = label;
        this.calendar = calendar;
    }

    @Override
    public String toString() {
        return label;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String getLabel() {
        return label;
    }

}
