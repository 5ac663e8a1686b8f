/*
 * Feeds a list view with the sub-budgets of one budget. Each row shows an entry's label and
 * description, plus planned and actual totals summed over that sub-budget. Rows are recycled
 * through convertView. setItems replaces the list and triggers a redraw.
 */
package de.hp24.budget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.teldalia.hp24.R;
import de.hp24.data.Budget;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.ViewUtils;

import java.util.List;

public class BudgetEntryAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Budget> budgetEntries;

    public BudgetEntryAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Before setItems the list is null, so the adapter reports an empty list instead of
        // failing.
        return budgetEntries == null ? 0 : budgetEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return budgetEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must resolve clicks by position.
        return 0;
    }

    public void setItems(List<Budget> budgetEntries) {
        this.budgetEntries = budgetEntries;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView;
        if (convertView != null) {
            itemView = convertView;
        } else {
            // attachToRoot is false because the list view adds the row itself.
            itemView = layoutInflater.inflate(R.layout.budget_entry_item, parent, false);
        }

        Budget budget = budgetEntries.get(position);
        BudgetEntry budgetEntry = budget.getBudgetEntry();

        ViewUtils.setText(itemView, R.id.title, budgetEntry.getLabel());
        ViewUtils.setText(itemView, R.id.description, budgetEntry.getDesc());

        // A new holder for each bind points at this row's own cost views and sets their text and
        // color.
        TotalSumHolder totalSumHolder = new TotalSumHolder(itemView.findViewById(R.id.planned_costs), itemView.findViewById(R.id.actual_costs));
        totalSumHolder.updateTotals(budget.sumCosts());
        return itemView;
    }
}
