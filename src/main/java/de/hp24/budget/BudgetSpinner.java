/*
 * Adapts budget entries to a spinner. Each entry becomes a row map holding its label under the
 * "label" key, which is shown in text1 of the dropdown layout. A selected id is matched against
 * each entry's budget entry id. Subclasses can change the row layout by overriding the
 * configuration method.
 */
package de.hp24.budget;

import android.content.Context;

import de.teldalia.hp24.R;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.list.SimpleAdapterConfiguration;
import de.hp24.utils.spinner.SpinnerAdapter;
import de.hp24.utils.spinner.SpinnerItemSelectedListener;

import java.util.List;
import java.util.Map;

public class BudgetSpinner extends SpinnerAdapter<BudgetEntry> {

    private static final String KEY_LABEL = "label";

    public BudgetSpinner(Context context, List<BudgetEntry> rootBudgetEntries, SpinnerItemSelectedListener<BudgetEntry> listItemSelectedListener) {
        super(context, rootBudgetEntries, listItemSelectedListener);
    }

    @Override
    protected boolean isItemId(BudgetEntry item, int itemId) {
        return item.getBudgetEntryId() == itemId;
    }

    @Override
    protected SimpleAdapterConfiguration createSimpleAdapterConfiguration() {
        return new SimpleAdapterConfiguration(R.layout.spinner_dropdown_item, new String[]{KEY_LABEL}, new int[]{android.R.id.text1});
    }

    @Override
    protected void convertEntry(Map<String, Object> result, BudgetEntry item) {
        // The key must match the one named in the adapter configuration, or the row stays empty.
        result.put(KEY_LABEL, item.getLabel());
    }
}
