/*
 * Reuses BudgetSpinner's label mapping and id matching, and changes only the dropdown row layout
 * to spinner_dropdown_item_black.
 */
package de.hp24.budget;

import android.content.Context;

import de.teldalia.hp24.R;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.list.SimpleAdapterConfiguration;
import de.hp24.utils.spinner.SpinnerItemSelectedListener;

import java.util.List;

public class WhiteBudgetSpinner extends BudgetSpinner {

    /**
     * Repeats the parent's private key. It must stay equal to the key that convertEntry writes, or
     * the rows show no label.
     */
    private static final String KEY_LABEL = "label";

    public WhiteBudgetSpinner(Context context, List<BudgetEntry> rootBudgetEntries, SpinnerItemSelectedListener<BudgetEntry> listItemSelectedListener) {
        super(context, rootBudgetEntries, listItemSelectedListener);
    }


    @Override
    protected SimpleAdapterConfiguration createSimpleAdapterConfiguration() {
        return new SimpleAdapterConfiguration(R.layout.spinner_dropdown_item_black, new String[]{KEY_LABEL}, new int[]{android.R.id.text1});
    }
}
