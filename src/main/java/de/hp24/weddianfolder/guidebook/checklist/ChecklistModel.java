/*
 * Holds the label and description typed for a checklist variant; it is valid only when the label
 * is non-empty, and the description is optional.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.text.TextUtils;

public class ChecklistModel {

    private String label;
    private String desc;

    public ChecklistModel(String label, String desc) {
        this.label = label;
        this.desc = desc;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(label);
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }
}
