/*
 * Holds the data of one budget line: label, description, a cost hint, planned, actual and paid
 * amounts, who paid, an event group and two timestamps. Both constructors stamp created and
 * updated with the current time through the field initialisers, and neither computes anything
 * else.
 */
package de.hp24.weddianfolder.budget;

public class BudgetItem {

    private String label;
    private String desc;
    private String costHint;
    /**
     * Primitive, so it defaults to false when never set.
     */
    private boolean costPerGuest;
    /**
     * The three amounts are Integer, so null can mark an amount not entered while 0 stays a real
     * value.
     */
    private Integer plannedCost;
    private Integer actualCost;
    private long created = System.currentTimeMillis();
    private long updated = System.currentTimeMillis();
    private String paidBy;
    private String eventGroup;
    private Integer amountPaid;

    /**
     * Leaves every field except the two timestamps at null or false.
     */
    public BudgetItem() {
    }

    /**
     * Sets only label and desc; the amounts, cost hint, payer and event group stay null.
     */
    public BudgetItem(String label, String desc) {
        this.label = label;
        this.desc = desc;
    }

    public boolean isCostPerGuest() {
        return costPerGuest;
    }

    public void setCostPerGuest(boolean costPerGuest) {
        this.costPerGuest = costPerGuest;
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

    public String getCostHint() {
        return costHint;
    }

    public void setCostHint(String costHint) {
        this.costHint = costHint;
    }

    public Integer getPlannedCost() {
        return plannedCost;
    }

    public void setPlannedCost(Integer plannedCost) {
        this.plannedCost = plannedCost;
    }

    public Integer getActualCost() {
        return actualCost;
    }

    public void setActualCost(Integer actualCost) {
        this.actualCost = actualCost;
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

    public String getPaidBy() {
        return paidBy;
    }

    public void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }

    public String getEventGroup() {
        return eventGroup;
    }

    public void setEventGroup(String eventGroup) {
        this.eventGroup = eventGroup;
    }

    public Integer getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(Integer amountPaid) {
        this.amountPaid = amountPaid;
    }
}
