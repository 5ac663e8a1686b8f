/*
 * Plain data object for one budget category, read and written by the Firebase database through its
 * no-argument constructor and getters and setters. Both sums are ints, plannedGuests is nullable
 * so an absent value stays null, and created and updated default to the time the object is
 * constructed, including when the database builds it before applying stored values.
 */
package de.hp24.weddianfolder.budget;

public class BudgetCategory {
    private String label;
    private int plannedSum;
    private int actualSum;
    /**
     * Integer rather than int, so a category without a guest count keeps null.
     */
    private Integer plannedGuests;

    private long created = System.currentTimeMillis();
    private long updated = System.currentTimeMillis();

    public BudgetCategory() {
    }

    /**
     * Leaves plannedGuests null and both timestamps at the construction time.
     */
    public BudgetCategory(String label, int plannedSum, int actualSum) {
        this.label = label;
        this.plannedSum = plannedSum;
        this.actualSum = actualSum;
    }

    public Integer getPlannedGuests() {
        return plannedGuests;
    }

    public void setPlannedGuests(Integer plannedGuests) {
        this.plannedGuests = plannedGuests;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPlannedSum() {
        return plannedSum;
    }

    public void setPlannedSum(int plannedSum) {
        this.plannedSum = plannedSum;
    }

    public int getActualSum() {
        return actualSum;
    }

    public void setActualSum(int actualSum) {
        this.actualSum = actualSum;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
