package de.hp24.weddianfolder.guidebook.checklist;

import java.util.List;

/**
 * One option of a question checkpoint, stored in the checkpoint's option list; its own checkpoints
 * form the sub-checklist (option/<index>/checkpoint).
 */
public class UserChecklist {

    private String label;
    private String description;
    private String checklistId;
    private String deadline;
    /**
     * A stored list indexed from 0. The field name must match the key "checkpoint" used in
     * option/<index>/checkpoint.
     */
    private List<UserCheckpoint> checkpoint;

    /**
     * Firebase needs the no-argument constructor to read options nested in a checkpoint.
     */
    public UserChecklist() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChecklistId() {
        return checklistId;
    }

    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * Null when the option has no checkpoints.
     */
    public List<UserCheckpoint> getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(List<UserCheckpoint> checkpoint) {
        this.checkpoint = checkpoint;
    }
}
