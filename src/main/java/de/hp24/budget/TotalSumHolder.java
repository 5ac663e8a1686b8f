/*
 * Writes planned and actual cost totals into two text views. The actual figure turns green when
 * the ratio is at most 1 and red when it is above 1.
 */
package de.hp24.budget;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import de.hp24.data.Costs;

import java.text.DecimalFormat;

public class TotalSumHolder {

    /**
     * Groups thousands and appends a euro sign; 12500 becomes "12,500 €", with the separator
     * following the default locale.
     */
    private DecimalFormat df = new DecimalFormat("#,###' €'");

    private TextView plannedCosts;
    private TextView actualCosts;
    private Resources resources;

    public TotalSumHolder(View plannedCosts, View actualCosts) {
        this.plannedCosts = (TextView) plannedCosts;
        this.actualCosts = (TextView) actualCosts;
        resources = plannedCosts.getContext().getResources();
    }

    public void updateTotals(Costs costs) {
        plannedCosts.setText(format(costs.getPlanned()));
        actualCosts.setText(format(costs.getActual()));

        // A ratio of exactly 1 still counts as green; 1.2 turns the figure red.
        if (costs.getRatio() <= 1) {
            actualCosts.setTextColor(resources.getColor(android.R.color.holo_green_dark));
        } else {
            actualCosts.setTextColor(resources.getColor(android.R.color.holo_red_dark));
        }
    }

    private String format(Integer value) {
        // A null total is shown as "-" instead of a number.
        return value == null ? "-" : df.format(value);
    }
}
