/*
 * Lets the user browse and edit the entries directly under one category. The BudgetContext from
 * the launching intent names that category. Adding, editing or deleting an item, or editing the
 * category itself, writes to the database at once and then reloads the list via updateItems. Item
 * and category editors share BudgetEntryEditorBuilder, and adding goes through
 * BudgetEntryAddDialog. Deleting the category closes the screen.
 */
package de.hp24.budget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.data.Budget;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.List;

@Deprecated
public class CategoryBudgetActivity extends Activity implements ListItemSelectedListener<Budget> {

    /**
     * Intent extra key under which the launcher must put a parcelable BudgetContext; onStart reads
     * it.
     */
    public static final String EXTRA_BUDGET_CONTEXT = "budgetContext";

    private BudgetDataHandler budgetDataHandler;
    private BudgetViewFragment budgetViewFragment;
    private BudgetContext budgetContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_view_activity);
        budgetViewFragment = (BudgetViewFragment) getFragmentManager().findFragmentById(R.id.budgetViewFragment);
        budgetViewFragment.setListItemSelectedListener(this);
        budgetDataHandler = new BudgetDataHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart, so the title and the list are refreshed each time the screen becomes
        // visible again. The extra is required; without it budgetContext is null.
        budgetContext = getIntent().getParcelableExtra(EXTRA_BUDGET_CONTEXT);
        setTitle(budgetContext.getParentLabel());
        updateItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void updateItems() {
        // The parent entry is loaded fresh and its children are fetched by parent id.
        // BudgetBuilder combines them into a Budget whose sums feed the fragment's totals.
        BudgetBuilder builder = new BudgetBuilder(budgetDataHandler.getBudgetEntry(budgetContext.getParentId()));
        List<BudgetEntry> budgetEntries = budgetDataHandler.getBudgetEntries(budgetContext.getParentId());
        budgetViewFragment.setItems(builder.build(budgetEntries));
    }

    @Override
    public void onListItemSelected(Budget item) {
        final BudgetEntry budgetEntry = item.getBudgetEntry();
        AlertDialog.Builder builder = BudgetEntryEditorBuilder.createDialog(this, budgetEntry, budgetContext.getParentLabel(), R.string.budget_entry_edit);
        // Delete runs straight from the neutral button with no confirmation and then reloads the
        // list. The dialog closes by default.
        builder.setNeutralButton(R.string.action_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                budgetDataHandler.deleteBudgetEntry(budgetEntry);
                updateItems();
            }
        });
        // The listener is null here and replaced after show, so an invalid label shows a toast and
        // keeps the dialog open instead of closing it.
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BudgetEntryValidator.isValid(budgetEntry)) {
                    // The editor has already written the changes into budgetEntry; this call only
                    // persists them.
                    budgetDataHandler.updateBudgetEntry(budgetEntry);
                    updateItems();
                    dialog.dismiss();
                } else {
                    Toast.makeText(CategoryBudgetActivity.this, R.string.toast_label_missing, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.budget_category_menu, menu);

        menu.findItem(R.id.action_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The add dialog gives the new entry root and parent ids from budgetContext, so it
                // appears under this category after the reload.
                new BudgetEntryAddDialog(CategoryBudgetActivity.this, budgetContext, new DialogFinishedListener<BudgetEntry>() {
                    @Override
                    public void onDialogFinished(BudgetEntry budgetEntry) {
                        budgetDataHandler.insertBudgetEntry(budgetEntry);
                        updateItems();
                    }
                }, R.string.budget_entry_create).show();
                return true;
            }
        });

        MenuItem editItem = menu.findItem(R.id.action_edit);
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The category itself is the parent of the listed items. It is loaded fresh so the
                // editor shows the stored values.
                BudgetEntry budgetEntry = budgetDataHandler.getBudgetEntry(budgetContext.getParentId());
                new CategoryBudgetEntryEditDialog(CategoryBudgetActivity.this, budgetEntry, budgetContext.getParentLabel(),
                        new DialogFinishedListener<BudgetEntry>() {
                            @Override
                            public void onDialogFinished(BudgetEntry budgetEntry) {
                                // Deleting the category ends this screen, because the category it
                                // shows no longer exists.
                                budgetDataHandler.deleteBudgetEntry(budgetEntry);
                                finish();
                            }
                        },
                        new DialogFinishedListener<BudgetEntry>() {
                            @Override
                            public void onDialogFinished(BudgetEntry budgetEntry) {
                                // The list is reloaded, but the title keeps the label from
                                // budgetContext, not the edited label.
                                budgetDataHandler.updateBudgetEntry(budgetEntry);
                                updateItems();
                            }
                        }
                ).show();
                return true;
            }
        });

        // Returning true lets the menu be displayed.
        return true;
    }
}
