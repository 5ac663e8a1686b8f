/*
 * Shows the planned and actual totals in a screen header, read from the activity's views and
 * filled from either a category or a whole budget instance. A missing sum shows as "-".
 */
package de.hp24.weddianfolder.budget;

import android.app.Activity;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class HeaderViewHolder {
    private TextView planned;
    private TextView actual;
    private CentCurrencyFormatter formatter = new CentCurrencyFormatter();

    public HeaderViewHolder(Activity activity) {
        planned = activity.findViewById(R.id.budgetPlanned);
        actual = activity.findViewById(R.id.budgetActual);
    }

    public void update(BudgetCategory budgetCategory) {
        planned.setText(formatter.format(budgetCategory.getPlannedSum(), "-"));
        actual.setText(formatter.format(budgetCategory.getActualSum(), "-"));
    }

    public void update(BudgetInstance budgetInstance) {
        planned.setText(formatter.format(budgetInstance.getPlannedSum(), "-"));
        actual.setText(formatter.format(budgetInstance.getActualSum(), "-"));
    }
}
