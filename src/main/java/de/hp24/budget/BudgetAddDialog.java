/*
 * Shows a dialog for creating a budget entry: the user types a label and picks a template from a
 * spinner, and a valid OK hands the entry and the chosen template id to the listener as
 * NewBudgetData. The constructor adds two pseudo-templates to the top of the list, createDialog
 * builds the view, the spinner callback records the selection, and show() copies the root and
 * parent ids from the BudgetContext into the entry before opening the dialog.
 */
package de.hp24.budget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.SimpleTextWatcher;
import de.hp24.utils.spinner.SpinnerItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class BudgetAddDialog implements SpinnerItemSelectedListener<BudgetEntry> {

    /**
     * Ids of the two pseudo-templates inserted at positions 0 and 1 of the spinner list; whichever
     * id is selected is passed on unchanged in NewBudgetData.
     */
    public static final int BUDGET_DEFAULT = -1;
    public static final int BUDGET_EMPTY = -2;
    private Context context;
    private BudgetContext budgetContext;
    /**
     * Id of the last template reported by the spinner; it stays 0, the int default, until
     * onSpinnerItemSelected runs.
     */
    private int selectedTemplateId;
    private List<BudgetEntry> templates;
    /**
     * The one entry that the title field edits and that show() validates and hands on; calling
     * show() again reuses the same object.
     */
    private BudgetEntry budgetEntry = new BudgetEntry();
    private DialogFinishedListener<NewBudgetData> dialogFinishedListener;

    public BudgetAddDialog(Context context, BudgetContext budgetContext, DialogFinishedListener<NewBudgetData> dialogFinishedListener, List<BudgetEntry> templates) {
        this.context = context;
        this.budgetContext = budgetContext;
        this.dialogFinishedListener = dialogFinishedListener;
        // Copies the list so that inserting the two pseudo-templates leaves the caller's list
        // unchanged; the spinner shows this copy.
        this.templates = new ArrayList<BudgetEntry>(templates);
        this.templates.add(0, create(BUDGET_DEFAULT, R.string.budget_template_default));
        this.templates.add(1, create(BUDGET_EMPTY, R.string.budget_template_empty));
    }

    private BudgetEntry create(int beId, int titleResId) {
        BudgetEntry budgetEntry = new BudgetEntry();
        budgetEntry.setBudgetEntryId(beId);
        budgetEntry.setLabel(context.getResources().getString(titleResId));
        return budgetEntry;
    }

    public AlertDialog.Builder createDialog(BudgetEntry budgetEntry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.budget_create);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.budget_create, null);
        BudgetSpinner budgetSpinner = new WhiteBudgetSpinner(context, templates, this);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner1);

        spinner.setAdapter(budgetSpinner.getSimpleAdapter());
        spinner.setOnItemSelectedListener(budgetSpinner);
        // Binds the title view to the given entry under the name label, so typing changes the same
        // object that show() later validates.
        SimpleTextWatcher.init(view.findViewById(R.id.title), budgetEntry, "label");
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, SimpleDialogCloseHandler.INSTANCE);
        return builder;
    }

    /**
     * Called by the BudgetSpinner, which gets this dialog as its listener in createDialog; the id
     * may be one of the two negative pseudo-template ids.
     */
    @Override
    public void onSpinnerItemSelected(BudgetEntry item) {
        selectedTemplateId = item.getBudgetEntryId();
    }

    public void show() {
        budgetEntry.setRootId(budgetContext.getRootId());
        budgetEntry.setParentId(budgetContext.getParentId());
        AlertDialog.Builder builder = createDialog(budgetEntry);
        // The null listener is replaced after show() below, so a click runs the validation instead
        // of the builder's default handling, which would close the dialog; getButton returns the
        // button only once the dialog is shown.
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure a toast is shown and the dialog stays open; on success the dialog
                // is dismissed and the listener is called.
                if (BudgetEntryValidator.isValid(budgetEntry)) {
                    dialog.dismiss();
                    dialogFinishedListener.onDialogFinished(new NewBudgetData(selectedTemplateId, budgetEntry));
                } else {
                    Toast.makeText(context, R.string.toast_label_missing, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
