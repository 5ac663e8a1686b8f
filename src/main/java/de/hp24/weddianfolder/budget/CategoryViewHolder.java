/*
 * Binds one category row: its label, an optional pluralised guest count, planned and actual sums
 * as currency, and a progress bar of actual against planned. Sums are in cents, and a missing sum
 * shows as "-".
 */
package de.hp24.weddianfolder.budget;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    private final Resources resources;
    private TextView label;
    private TextView plannedGuests;
    private ProgressBar progressBar;
    private TextView plannedSum;
    private TextView actualSum;
    private CentCurrencyFormatter formatter = new CentCurrencyFormatter();

    public CategoryViewHolder(View itemView) {
        super(itemView);
        resources = itemView.getContext().getResources();
        label = itemView.findViewById(R.id.title);
        plannedGuests = itemView.findViewById(R.id.plannedGuests);
        plannedSum = itemView.findViewById(R.id.budgetPlanned);
        actualSum = itemView.findViewById(R.id.budgetActual);
        progressBar = itemView.findViewById(R.id.progressBar);
    }

    public void update(BudgetCategory budgetCategory) {
        label.setText(budgetCategory.getLabel());
        if (budgetCategory.getPlannedGuests() != null) {
            plannedGuests.setVisibility(View.VISIBLE);
            // The guest count is both the plural quantity and the format argument.
            plannedGuests.setText(resources.getQuantityString(R.plurals.planned_for_guests, budgetCategory.getPlannedGuests(), budgetCategory.getPlannedGuests()));
        } else {
            plannedGuests.setVisibility(View.GONE);
        }
        plannedSum.setText(formatter.format(budgetCategory.getPlannedSum(), "-"));
        actualSum.setText(formatter.format(budgetCategory.getActualSum(), "-"));
        // The bar stays at zero when there is no positive planned sum, so no division by zero
        // takes place.
        if (budgetCategory.getPlannedSum() > 0) {
            // Percentage spent: actual 150000 against planned 100000 cents gives 150.
            int progress = (int) Math.round(budgetCategory.getActualSum() / (double) budgetCategory.getPlannedSum() * 100);
            if (progress > 100) {
                progressBar.setProgress(progress);
            } else {
                progressBar.setProgress(progress);
            }
        } else {
            progressBar.setProgress(0);
        }
    }
}
