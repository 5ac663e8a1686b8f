/*
 * Holds one budget record in the shape Firebase reads and writes: label, description, currency
 * code, planned budget, two sums and timestamps. created and updated start at construction time;
 * when a snapshot is mapped into an instance, stored values replace them through the setters.
 */
package de.hp24.weddianfolder.budget;

public class BudgetInstance {
    private String label;
    private String desc;
    private String currency;
    private long created = System.currentTimeMillis();
    private long updated = System.currentTimeMillis();
    /**
     * Integer, so a budget without a planned amount stays null, while the two int sums below
     * default to 0.
     */
    private Integer plannedBudget;
    private int plannedSum;
    private int actualSum;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public Integer getPlannedBudget() {
        return plannedBudget;
    }

    public void setPlannedBudget(Integer plannedBudget) {
        this.plannedBudget = plannedBudget;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
