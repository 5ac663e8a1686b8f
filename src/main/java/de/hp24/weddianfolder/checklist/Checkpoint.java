/*
 * Firebase bean whose getter and setter names set the stored keys. Because the whole object is
 * written back, every key of the node must have a field here, or that key is lost on the next
 * write.
 */
package de.hp24.weddianfolder.checklist;

import java.util.Map;

/**
 * One checkpoint at checkpoints/{folder}/{checklist}/{key}; written back whole when it is checked.
 */
public class Checkpoint {

    private String label;
    private String details;
    /**
     * Primitive, so a node without "checked" reads as false.
     */
    private boolean checked;
    /**
     * The server-timestamp placeholder when written, the stored time when read; null while
     * unchecked.
     */
    private Map<String, Object> checkedAt;
    private String checkedBy;
    private String createdBy;

    /**
     * The no-argument constructor is required for Firebase to build the object from a snapshot.
     */
    public Checkpoint() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Readers must allow for null and for either the placeholder map or the stored value.
     */
    public Map<String, Object> getCheckedAt() {
        return checkedAt;
    }

    public void setCheckedAt(Map<String, Object> checkedAt) {
        this.checkedAt = checkedAt;
    }

    public String getCheckedBy() {
        return checkedBy;
    }

    public void setCheckedBy(String checkedBy) {
        this.checkedBy = checkedBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
