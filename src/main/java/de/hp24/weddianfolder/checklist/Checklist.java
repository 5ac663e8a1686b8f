package de.hp24.weddianfolder.checklist;

import java.io.Serializable;

/**
 * An own checklist at checklist/{folder}/{key}. It is written back whole, so every stored field is
 * mapped. Serializable so the edit dialog can keep it in its arguments.
 */
public class Checklist implements Serializable {

    /**
     * Because the checklist is saved whole, a stored field with no mapping here is lost on the
     * next save.
     */
    private String name;
    private Reminder reminder;
    private String createdBy;
    private Progress progress;

    /**
     * For the database mapper. Reminder and Progress are Serializable too, so the whole object
     * fits in dialog arguments.
     */
    public Checklist() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Reminder getReminder() {
        return reminder;
    }

    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Kept up to date by the checkpoint screen; null until it first counted the checkpoints.
     */
    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
