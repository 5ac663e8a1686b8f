/*
 * Builds the shared editor dialog for a budget entry. Text watchers write the label, the
 * description and, for non-category entries, the planned and actual costs straight into the given
 * entry as the user types. Callers add their own positive and neutral buttons; Cancel only closes
 * the dialog.
 */
package de.hp24.budget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.FieldType;
import de.hp24.utils.SimpleTextWatcher;

public class BudgetEntryEditorBuilder {

    public static AlertDialog.Builder createDialog(Context context, BudgetEntry budgetEntry, String parentLabel, int dialogTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogTitle);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View editorView = layoutInflater.inflate(R.layout.budget_item_edit, null);
        
        SimpleTextWatcher.init(editorView.findViewById(R.id.title), budgetEntry, "label");
        SimpleTextWatcher.init(editorView.findViewById(R.id.description), budgetEntry, "desc");

        // only if this is no category
        if (budgetEntry.getParentId() != 0 && budgetEntry.getParentId() != budgetEntry.getRootId()) {
            // The hint key joins the parent label and the entry label. For example, parent "Food"
            // and label "Cake" look up "Food.Cake". A new entry with no label yet looks up
            // "Food.null".
            String hint = BudgetBaseData.PLANNED_COSTS_HINT.get(parentLabel + "." + budgetEntry.getLabel());
            if (hint == null || hint.isEmpty()) {
                // Falls back to the euro sign when no hint exists for the key.
                hint = "€";
            }
            SimpleTextWatcher.init(editorView.findViewById(R.id.planned_costs), hint, budgetEntry, "plannedCosts", FieldType.INTEGER);
            SimpleTextWatcher.init(editorView.findViewById(R.id.actual_costs), budgetEntry, "actualCosts", FieldType.INTEGER);
        }
        // The entry is changed in place; persisting it is up to the caller.
        builder.setView(editorView);
        builder.setNegativeButton(android.R.string.cancel, SimpleDialogCloseHandler.INSTANCE);
        return builder;
    }
}
