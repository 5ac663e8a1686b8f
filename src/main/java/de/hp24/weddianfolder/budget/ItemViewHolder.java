/*
 * Binds one budget item to a list row, showing its label, an optional description, and the planned
 * and actual cost. For items billed per guest it also shows the per-guest cost. The constructor
 * looks up every child view once. After that, update is called on each bind with the planned guest
 * count, and getFormattedValue chooses how to format each cost, using "-" whenever a cost is
 * missing.
 */
package de.hp24.weddianfolder.budget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Taken from the item view so update can resolve the per-guest string resource.
     */
    private final Context context;
    private TextView label;
    private TextView desc;
    private TextView planned;
    private TextView actual;
    private TextView plannedPerGuest;
    private TextView actualPerGuest;
    private View perGuestLayout;

    private CentCurrencyFormatter formatter = new CentCurrencyFormatter();

    public ItemViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        label = (TextView)itemView.findViewById(R.id.title);
        desc = (TextView)itemView.findViewById(R.id.desc);
        planned = (TextView)itemView.findViewById(R.id.budgetPlanned);
        actual = (TextView)itemView.findViewById(R.id.budgetActual);
        plannedPerGuest = (TextView)itemView.findViewById(R.id.budgetPlannedPerGuest);
        actualPerGuest = (TextView)itemView.findViewById(R.id.budgetActualPerGuest);
        perGuestLayout = itemView.findViewById(R.id.perGuestLayout);
    }

    public void update(BudgetItem budgetItem, int plannedGuests) {
        label.setText(budgetItem.getLabel());
        desc.setText(budgetItem.getDesc());
        // TextUtils.isEmpty covers both null and "", so an item without a description collapses
        // the row instead of leaving a blank line.
        desc.setVisibility(TextUtils.isEmpty(budgetItem.getDesc()) ? View.GONE : View.VISIBLE);

        planned.setText(getFormattedValue(budgetItem.getPlannedCost(), plannedGuests, budgetItem.isCostPerGuest()));
        actual.setText(getFormattedValue(budgetItem.getActualCost(), plannedGuests, budgetItem.isCostPerGuest()));
        // The else branch must hide the layout again, because a recycled holder may still be
        // VISIBLE from a per-guest item it showed earlier.
        if(budgetItem.isCostPerGuest()) {
            perGuestLayout.setVisibility(View.VISIBLE);
            // The per-guest lines format the raw cost without the guest count, with "-" as the
            // fallback text.
            plannedPerGuest.setText(context.getString(R.string.per_guest, formatter.format(budgetItem.getPlannedCost(), "-")));
            actualPerGuest.setText(context.getString(R.string.per_guest, formatter.format(budgetItem.getActualCost(), "-")));
        } else {
            perGuestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null value always gives "-", whatever the flag. With costPerGuest true, the guest count is
     * passed to the formatter as the factor; otherwise the factor is ignored and the value is
     * formatted alone.
     */
    private String getFormattedValue(Integer value, int factor, boolean costPerGuest) {
        return value == null ? "-" : costPerGuest ? formatter.format(value, factor, "-") : formatter.format(value, "-");
    }
}
