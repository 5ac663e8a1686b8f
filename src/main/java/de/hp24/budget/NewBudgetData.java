/*
 * Holds a template id together with a budget entry. Both are set only in the constructor and
 * exposed through getters.
 */
package de.hp24.budget;

import de.hp24.data.BudgetEntry;

public class NewBudgetData {

    private int templateId;
    private BudgetEntry budgetEntry;
    
    public NewBudgetData(int templateId, BudgetEntry budgetEntry) {
        this.templateId = templateId;
        this.budgetEntry = budgetEntry;
    }
    
    public int getTemplateId() {
        return templateId;
    }
    
    public BudgetEntry getBudgetEntry() {
        return budgetEntry;
    }
}
