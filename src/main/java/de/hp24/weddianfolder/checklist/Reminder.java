package de.hp24.weddianfolder.checklist;

import java.io.Serializable;

/**
 * The reminder of a checklist: its date (yyyyMMdd, null for none) and whether a notification was
 * asked for. The flag is only stored.
 */
public class Reminder implements Serializable {

    private String reminderDate;
    /**
     * A primitive, so a reminder stored without the flag reads as false.
     */
    private boolean notification;

    /**
     * For the database mapper. A missing date leaves reminderDate null, meaning no reminder.
     */
    public Reminder() {
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }
}
