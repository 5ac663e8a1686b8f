package de.hp24.weddianfolder.checklist;

import java.io.Serializable;

/**
 * How many checkpoints a checklist has and how many of them are checked, stored at
 * checklist/{folder}/{checklist}/progress.
 */
public class Progress implements Serializable {

    private int total;
    private int checked;

    /**
     * For the database mapper. A count missing from the stored node reads as 0.
     */
    public Progress() {
    }

    /**
     * For example, new Progress(5, 2) means 2 of 5 checkpoints are checked.
     */
    public Progress(int total, int checked) {
        this.total = total;
        this.checked = checked;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
