/*
 * Shows one budget level. A list shows its sub-budgets with totals for each row, and the
 * fragment's own views show the summed planned and actual costs of the whole budget. The hosting
 * screen supplies data through setItems and receives clicked sub-budgets through the selection
 * listener.
 */
package de.hp24.budget;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.teldalia.hp24.R;
import de.hp24.data.Budget;
import de.hp24.utils.ViewUtils;
import de.hp24.utils.list.ListItemSelectedListener;

public class BudgetViewFragment extends Fragment implements AdapterView.OnItemClickListener {

    private TotalSumHolder totalSumHolder;
    private BudgetEntryAdapter adapter;
    private ListItemSelectedListener<Budget> listItemSelectedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.budget_view_fragment, container, false);
        adapter = new BudgetEntryAdapter(getActivity());
        ViewUtils.setListAdapter(view, R.id.listView1, adapter, this);
        totalSumHolder = new TotalSumHolder(view.findViewById(R.id.planned_costs), view.findViewById(R.id.actual_costs));
        return view;
    }

    public void setItems(Budget budget) {
        // Requires onCreateView to have run, since the adapter and totalSumHolder are null before
        // that.
        adapter.setItems(budget.getSubEntries());
        totalSumHolder.updateTotals(budget.sumCosts());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until a listener is set.
        if (listItemSelectedListener != null) {
            // Looked up by position because the adapter reports id 0 for every item.
            Budget budgetEntry = (Budget) parent.getItemAtPosition(position);
            listItemSelectedListener.onListItemSelected(budgetEntry);
        }
    }

    public void setListItemSelectedListener(ListItemSelectedListener<Budget> listItemSelectedListener) {
        this.listItemSelectedListener = listItemSelectedListener;
    }
}
