package de.hp24.data;

public class BudgetEntry {

    /**
     * Id for database
     */
    private int budgetEntryId;
    /**
     * Budget parent;
     */
    private int parentId;
    /**
     * order of id
     */
    private long sortOrder;
    /**
     * no root id = 0
     */
    private int rootId;
    /**
     * Label to display
     */
    private String label;
    /**
     * Description to shwo with label
     */
    private String desc;
    /**
     * planned costs
     */
    private Integer plannedCosts;
    /**
     * actual known costs
     */
    private Integer actualCosts;

    public BudgetEntry() {
    }

    /**
     * create with label and description
     *
     * @param label label to disepl
     * @param desc  description
     */
    public BudgetEntry(String label, String desc, long sortOrder) {
        this.label = label;
        this.desc = desc;
        // Costs stay null here, which sumCosts treats as not set.
        this.sortOrder = sortOrder;
    }

    public int getBudgetEntryId() {
        return budgetEntryId;
    }

    public void setBudgetEntryId(int budgetEntryId) {
        this.budgetEntryId = budgetEntryId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Get label
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set label
     *
     * @param label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Get description
     *
     * @return descrition
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Set description
     *
     * @param desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }


    public Integer getPlannedCosts() {
        return plannedCosts;
    }

    public void setPlannedCosts(Integer plannedCosts) {
        this.plannedCosts = plannedCosts;
    }

    public Integer getActualCosts() {
        return actualCosts;
    }

    public void setActualCosts(Integer actualCosts) {
        this.actualCosts = actualCosts;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getRootId() {
        return rootId;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }
}
