/*
 * Drives the legacy budget screens under Robolectric. createDefaultBudget builds the default
 * budget through BudgetDataHandler and blocks until its listener fires. The tests then read the
 * stored tree back and work CategoryBudgetActivity and BudgetAddDialog through their alert dialogs
 * and options menu. The helpers act on the latest shown dialog or the activity window, and they
 * idle afterwards so that posted work lands before the assertions. The tests share state through
 * the app's database, which each reads via fresh BudgetDataHandler instances.
 */
package de.hp24.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import de.hp24.AppTest;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.OnCreatedListener;
import de.teldalia.hp24.R;

/** The old local budget (SQLite budget_entry): the default budget and the category screen. */
public class CategoryBudgetActivityTest extends AppTest {

    /**
     * Returns the AlertDialog that Robolectric recorded last, so a caller must open the dialog it
     * wants just before calling this; any later dialog replaces it.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * A missing id gives null from findViewById and then a NullPointerException here.
     */
    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so the button's handlers run before the test checks their effect.
     * Those handlers include toasts, database writes and adapter refreshes.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void menu(Activity activity, int itemId) {
        // Invokes the options item through the window as a tap would; the assertion fails when the
        // activity does not handle that item id.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
        idle();
    }

    private BudgetEntry createDefaultBudget() throws Exception {
        // A one-element array lets the anonymous listener hand back its result, since captured
        // locals must be effectively final.
        final BudgetEntry[] created = new BudgetEntry[1];
        // The progress dialog needs an activity context to show, so a throwaway Activity is built
        // and set up for it.
        ProgressDialog progress = new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.show();
        // createDefaultInstance reports into the progress dialog and passes the new root entry to
        // the listener; waitFor then polls until that has happened.
        new BudgetDataHandler(app).createDefaultInstance(progress, new OnCreatedListener<BudgetEntry>() {
            @Override
            public void onCreated(BudgetEntry budgetEntry) {
                created[0] = budgetEntry;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created[0] != null;
            }
        });
        // Once creation ends the handler must have closed the dialog, and the check accepts any
        // progress of 99 or more.
        assertFalse(progress.isShowing());
        assertTrue(progress.getProgress() >= 99);
        return created[0];
    }

    /**
     * Linear search by exact label that returns null when nothing matches, which the delete check
     * below relies on.
     */
    private static BudgetEntry child(List<BudgetEntry> entries, String label) {
        for (BudgetEntry entry : entries) {
            if (entry.getLabel().equals(label)) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void defaultBudgetIsStoredAsATreeAndItsCategoryScreenEditsTheEntries() throws Exception {
        BudgetDataHandler data = new BudgetDataHandler(app);
        BudgetEntry budget = createDefaultBudget();
        assertEquals("Budget 1", data.getAvailableInstances().get(0).getLabel());
        List<BudgetEntry> categories = data.getBudgetEntries(budget.getBudgetEntryId());
        // The default budget has nine categories directly under its root, and "Verlobung" holds
        // three entries whose root id is the budget's.
        assertEquals(9, categories.size());
        BudgetEntry verlobung = child(categories, "Verlobung");
        assertEquals(3, data.getBudgetEntries(verlobung.getBudgetEntryId()).size());
        assertEquals(budget.getBudgetEntryId(), data.getBudgetEntry(verlobung.getBudgetEntryId()).getRootId());

        // The context carries the root id, the parent whose children are listed, and the screen
        // title.
        Intent intent = new Intent(app, CategoryBudgetActivity.class).putExtra(CategoryBudgetActivity.EXTRA_BUDGET_CONTEXT,
                new BudgetContext(budget.getBudgetEntryId(), verlobung.getBudgetEntryId(), "Verlobung"));
        CategoryBudgetActivity activity = Robolectric.buildActivity(CategoryBudgetActivity.class, intent).setup().get();
        assertEquals("Verlobung", activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());

        // add: a label is required
        menu(activity, R.id.action_add);
        AlertDialog add = dialog();
        // OK with an empty label only shows a toast and leaves the dialog open, so the same dialog
        // is filled in and confirmed again.
        ok(add);
        assertEquals("Gib bitte eine Bezeichnung ein.", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        type(add, R.id.title, "Ringgravur");
        type(add, R.id.planned_costs, "80");
        ok(add);
        BudgetEntry gravur = child(data.getBudgetEntries(verlobung.getBudgetEntryId()), "Ringgravur");
        assertEquals(Integer.valueOf(80), gravur.getPlannedCosts());
        // A new entry gets the category as parent but the budget as root, not the category.
        assertEquals(budget.getBudgetEntryId(), gravur.getRootId());
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(shows(activity.findViewById(R.id.planned_costs), "80 €"));

        // a row opens its editor; OK stores, delete removes at once
        int position = 0;
        // Row order is not assumed; the loop finds the adapter position of the new entry, and it
        // would run past the end if that entry were missing.
        while (!((de.hp24.data.Budget) list.getAdapter().getItem(position)).getBudgetEntry().getLabel().equals("Ringgravur")) {
            position++;
        }
        // performItemClick needs a row view, so one is built through the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        AlertDialog edit = dialog();
        type(edit, R.id.actual_costs, "95");
        ok(edit);
        assertEquals(Integer.valueOf(95), data.getBudgetEntry(gravur.getBudgetEntryId()).getActualCosts());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The neutral button deletes the entry at once, with no confirmation, bringing the count
        // back from four to three.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(3, data.getBudgetEntries(verlobung.getBudgetEntryId()).size());

        // the category itself: rename, then delete with its entries
        menu(activity, R.id.action_edit);
        type(dialog(), R.id.title, "Verlobungszeit");
        ok(dialog());
        assertEquals("Verlobungszeit", data.getBudgetEntry(verlobung.getBudgetEntryId()).getLabel());
        menu(activity, R.id.action_edit);
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Deleting the category finishes the screen and removes both the category and every entry
        // beneath it.
        assertTrue(activity.isFinishing());
        assertNull(child(data.getBudgetEntries(budget.getBudgetEntryId()), "Verlobungszeit"));
        assertEquals(0, data.getBudgetEntries(verlobung.getBudgetEntryId()).size());
    }

    @Test
    public void newBudgetDialogReturnsTheLabelAndTheChosenTemplate() throws Exception {
        // An existing budget gives the template spinner a budget to offer as a template.
        BudgetEntry existing = createDefaultBudget();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final NewBudgetData[] result = new NewBudgetData[1];
        new BudgetAddDialog(host, new BudgetContext(0, 0, null), new DialogFinishedListener<NewBudgetData>() {
            @Override
            public void onDialogFinished(NewBudgetData newBudgetData) {
                result[0] = newBudgetData;
            }
        }, new BudgetDataHandler(app).getAvailableInstances()).show();
        AlertDialog dialog = dialog();
        Spinner templates = (Spinner) dialog.findViewById(R.id.spinner1);
        // Later assertions show that position 1 stands for BUDGET_EMPTY and position 2 for the
        // existing budget.
        assertEquals(3, templates.getAdapter().getCount());
        ok(dialog);
        // With an empty label the listener is not called.
        assertNull(result[0]);
        assertEquals("Gib bitte eine Bezeichnung ein.", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.title, "Zweites Budget");
        templates.setSelection(2);
        // Idling lets the spinner's selection callback run before OK reads the choice.
        idle();
        ok(dialog);
        assertEquals("Zweites Budget", result[0].getBudgetEntry().getLabel());
        assertEquals(existing.getBudgetEntryId(), result[0].getTemplateId());
        // The dialog accepts a second OK after a valid one, and the listener overwrites result
        // with the new template id.
        templates.setSelection(1);
        idle();
        ok(dialog);
        assertEquals(BudgetAddDialog.BUDGET_EMPTY, result[0].getTemplateId());
    }
}
