package de.hp24.weddianfolder.guidebook.checklist;

/**
 * One variant of a folder's checklist, stored under
 * guidebook/<folderId>/checklist/<checklistId>/instances/list/<key>; its checkpoints live under
 * guidebook/<folderId>/checkpoint/<key>.
 */
public class ChecklistInstance {

    private String label;
    private String desc;
    /**
     * Long rather than long, so a variant without an edit time reads as null.
     */
    private Long updated;

    /**
     * Firebase needs the no-argument constructor to read a variant from a snapshot.
     */
    public ChecklistInstance() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Time of the last edit in milliseconds, or null for a variant never edited.
     */
    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }
}
