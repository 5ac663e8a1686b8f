/*
 * Edits an existing budget entry in the shared editor dialog and reports the result through two
 * listeners. Delete hands the entry over at once, while OK hands it over only when its label is
 * valid. The dialog stores nothing itself. The entry changes in place as the user types, and the
 * listeners decide what to persist.
 */
package de.hp24.budget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.data.BudgetEntry;

public class CategoryBudgetEntryEditDialog {

    private Context context;
    private BudgetEntry budgetEntry;
    private String parentLabel;
    private DialogFinishedListener<BudgetEntry> onDeleteListener;
    private DialogFinishedListener<BudgetEntry> onSaveListener;

    public CategoryBudgetEntryEditDialog(Context context, BudgetEntry budgetEntry, String parentLabel, DialogFinishedListener<BudgetEntry> onDeleteListener, DialogFinishedListener<BudgetEntry> onSaveListener) {
        this.context = context;
        this.budgetEntry = budgetEntry;
        this.parentLabel = parentLabel;
        this.onDeleteListener = onDeleteListener;
        this.onSaveListener = onSaveListener;
    }

    public void show() {
        AlertDialog.Builder builder = BudgetEntryEditorBuilder.createDialog(context, budgetEntry, parentLabel, R.string.budget_entry_edit);
        builder.setNeutralButton(R.string.action_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete skips validation, so even an entry with a blank label is handed to the
                // delete listener.
                dialog.dismiss();
                onDeleteListener.onDialogFinished(budgetEntry);
            }
        });
        // The listener is null here and replaced after show, so the dialog stays open when the
        // label is invalid.
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Must come after dialog.show(), because getButton returns the button only once the dialog
        // is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BudgetEntryValidator.isValid(budgetEntry)) {
                    // The listener runs before dismissal, so it sees the entry with all typed
                    // edits applied.
                    onSaveListener.onDialogFinished(budgetEntry);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.toast_label_missing, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
