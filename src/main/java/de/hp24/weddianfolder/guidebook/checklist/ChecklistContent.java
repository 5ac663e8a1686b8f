/*
 * A plain Firebase bean: the no-argument constructor and the getter/setter pairs let the database
 * map the label and desc children of that node to and from this object.
 */
package de.hp24.weddianfolder.guidebook.checklist;

/**
 * Shared header of a folder's checklist, stored under guidebook/<folderId>/checklist/<checklistId>/content.
 */
public class ChecklistContent {

    private String label;
    private String desc;

    public ChecklistContent() {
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
}
