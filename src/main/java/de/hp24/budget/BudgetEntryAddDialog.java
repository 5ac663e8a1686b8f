/*
 * Collects a new budget entry in an editor dialog and hands it to a listener only when it passes
 * validation. The entry is prefilled with root and parent ids from the BudgetContext, so it lands
 * under the current category. Storing it is left to the listener.
 */
package de.hp24.budget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.data.BudgetEntry;

public class BudgetEntryAddDialog {

    private Context context;
    private BudgetContext budgetContext;
    private DialogFinishedListener<BudgetEntry> dialogFinishedListener;
    private int dialogTitle;

    public BudgetEntryAddDialog(Context context, BudgetContext budgetContext, DialogFinishedListener<BudgetEntry> dialogFinishedListener, int dialogTitle) {
        this.context = context;
        this.budgetContext = budgetContext;
        this.dialogFinishedListener = dialogFinishedListener;
        this.dialogTitle = dialogTitle;
    }

    public void show() {

        final BudgetEntry budgetEntry = new BudgetEntry();
        budgetEntry.setRootId(budgetContext.getRootId());
        budgetEntry.setParentId(budgetContext.getParentId());
        AlertDialog.Builder builder = BudgetEntryEditorBuilder.createDialog(context, budgetEntry, budgetContext.getParentLabel(), dialogTitle);
        // A null listener here, replaced after show, keeps the dialog open when validation fails.
        // The stock positive handler would always dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only once the dialog is shown, so this must follow
        // dialog.show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BudgetEntryValidator.isValid(budgetEntry)) {
                    dialogFinishedListener.onDialogFinished(budgetEntry);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.toast_label_missing, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
