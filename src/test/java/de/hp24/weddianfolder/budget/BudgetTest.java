/*
 * Robolectric tests for the budget overview and its edit screen, plus helpers that
 * BudgetCategoryTest reuses. With no budget in the folder, the overview starts the create screen
 * for a result. Saving stores the instance under instances/list, marks it active for the user and,
 * with the template box checked, copies BudgetData's category catalogue and items. Old local
 * entries are converted into the folder once, marked by a preference, and a variant chooser then
 * picks the active budget. Deleting a budget removes its instance, its categories and their items.
 * The helpers keep one screen in front: leave backgrounds a controller, and returnTo brings it
 * back with a result.
 */
package de.hp24.weddianfolder.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import de.hp24.AppTest;
import de.hp24.budget.BudgetDataHandler;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.PreferencesUtils;
import de.teldalia.hp24.R;

/** Budget overview, old budget conversion, variant chooser, budget create/edit/delete. */
public class BudgetTest extends AppTest {

    /**
     * Folder id used by every budget test; all database paths below are built on it.
     */
    static final String F = "f1";

    /** A signed-in user whose folder is f1; returns the uid. */
    static String userWithFolder() {
        // Stores F as the folder id of the signed-in user before any budget screen opens.
        String uid = signIn();
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue(F);
        idle();
        return uid;
    }

    /** The budget screen as the folder tile opens it. */
    static ActivityController<BudgetActivity> openBudget() {
        // Sets the same two extras the hub's budget tile sets, as the hub test checks.
        Intent intent = new Intent().putExtra("FROM_WEDDIAN_FOLDER", true).putExtra("WEDDIAN_FOLDER_ID", F);
        ActivityController<BudgetActivity> controller = Robolectric.buildActivity(BudgetActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Builds and sets up any activity from the given intent and returns the instance.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * setText notifies any TextWatcher on the field, so derived fields such as the calculated
     * costs update as they would from typing.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void save(Activity activity) {
        // Saving goes through the save menu item's handler, not through a button.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
    }

    /** The row of the list showing the text, after layout. */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // A tall 1000 by 20000 area gives rows further down the list room to be laid out and
        // bound.
        list.layout(0, 0, 1000, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails with its text in the message.
        throw new AssertionError("no row " + text);
    }

    /** The screen goes to the background while another one is in front. */
    static void leave(ActivityController<?> controller) {
        // pause then stop puts the screen in the background, as when another activity covers it.
        controller.pause().stop();
    }

    /** Back to the screen with the result of the one it started. */
    static void returnTo(ActivityController<? extends Activity> controller, Intent started, int resultCode, Intent data) {
        // Android delivers a result after the screen restarts and before it resumes, and this
        // order follows that. If resume came first, the screen would resume without having seen
        // the result.
        controller.restart();
        shadowOf(controller.get()).receiveResult(started, resultCode, data);
        controller.resume();
        idle();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    /**
     * Requires exactly one child under the path and returns its key. A missing path fails with a
     * NullPointerException at size.
     */
    static String only(String path) {
        Map<String, Object> children = map(db(path));
        assertEquals(1, children.size());
        return children.keySet().iterator().next();
    }

    @Test
    public void firstOpenCreatesBudgetWithTemplateAndShowsItsCategories() {
        String uid = userWithFolder();
        ActivityController<BudgetActivity> controller = openBudget();
        BudgetActivity budget = controller.get();

        // The first open must start BudgetEditActivity for a result with request code 111.
        ShadowActivity.IntentForResult create = shadowOf(budget).getNextStartedActivityForResult();
        assertEquals(111, create.requestCode);
        assertEquals(BudgetEditActivity.class.getName(), create.intent.getComponent().getClassName());
        leave(controller);
        BudgetEditActivity edit = open(BudgetEditActivity.class, create.intent);
        // A new budget defaults to the title Budget, with the template checked and the delete
        // button hidden.
        assertEquals("Budget", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.useTemplate)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.buttonDelete).getVisibility());
        type(edit, R.id.title, "Hochzeit");
        // 15000.5 is stored as 1500050 hundredths.
        type(edit, R.id.plannedBudget, "15000.5");
        save(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // Exactly one instance exists, and the user's active pointer holds its key.
        String instance = only("budget/" + F + "/instances/list");
        Map<String, Object> stored = map(db("budget/" + F + "/instances/list/" + instance));
        assertEquals("Hochzeit", stored.get("label"));
        assertEquals(1500050L, stored.get("plannedBudget"));
        assertNotNull(stored.get("currency"));
        assertEquals(instance, db("budget/" + F + "/instances/active/" + uid));
        // the template: one category per catalogue entry, each with its items
        Map<String, Object> categories = map(db("budget/" + F + "/categories/" + instance));
        // One category per catalogue key. Each category has as many items as the catalogue lists
        // for its label.
        assertEquals(BudgetData.getCategoryMap().size(), categories.size());
        for (String category : categories.keySet()) {
            String label = (String) map(categories.get(category)).get("label");
            assertEquals(BudgetData.getCategoryMap().get(label).size(), map(db("budget/" + F + "/items/" + category)).size());
        }

        // Returning RESULT_OK to the overview makes it show the new budget's label and its
        // category rows.
        returnTo(controller, create.intent, Activity.RESULT_OK, null);
        String firstCategory = (String) map(categories.values().iterator().next()).get("label");
        assertTrue(shows(budget.getWindow().getDecorView(), "Hochzeit"));
        View row = row(budget, firstCategory);
        // the overview writes the sums of its categories into the instance
        assertEquals(0L, db("budget/" + F + "/instances/list/" + instance + "/plannedSum"));

        // the category screen reached from a row
        row.performClick();
        Intent category = shadowOf(budget).getNextStartedActivity();
        assertEquals(BudgetCategoryActivity.class.getName(), category.getComponent().getClassName());
        // The extra is the category's database reference string, and its path contains the
        // instance key.
        assertTrue(category.getStringExtra("budgetCategoryRef").contains("/budget/" + F + "/categories/" + instance + "/"));
    }

    @Test
    public void budgetWithoutTemplateIsEditedAndDeleted() {
        userWithFolder();
        ActivityController<BudgetActivity> controller = openBudget();
        BudgetActivity budget = controller.get();
        Intent create = shadowOf(budget).getNextStartedActivityForResult().intent;
        leave(controller);
        BudgetEditActivity edit = open(BudgetEditActivity.class, create);
        // An empty title raises a toast, keeps the screen open and writes nothing under the
        // folder.
        type(edit, R.id.title, "");
        save(edit);
        assertEquals("Gib bitte min. eine Bezeichnung ein.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertNull(db("budget/" + F));
        type(edit, R.id.title, "Standesamt");
        ((CheckBox) edit.findViewById(R.id.useTemplate)).setChecked(false);
        save(edit);
        String instance = only("budget/" + F + "/instances/list");
        assertNull(db("budget/" + F + "/categories"));
        returnTo(controller, create, Activity.RESULT_OK, null);

        // edit from the menu
        shadowOf(budget).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult editIntent = shadowOf(budget).getNextStartedActivityForResult();
        assertEquals(111, editIntent.requestCode);
        leave(controller);
        edit = open(BudgetEditActivity.class, editIntent.intent);
        assertEquals("Standesamt", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        // The template choice only applies on creation, so the box is hidden when editing.
        assertEquals(View.GONE, edit.findViewById(R.id.useTemplate).getVisibility());
        type(edit, R.id.title, "Standesamt klein");
        type(edit, R.id.plannedBudget, "800");
        save(edit);
        Map<String, Object> stored = map(db("budget/" + F + "/instances/list/" + instance));
        assertEquals("Standesamt klein", stored.get("label"));
        // 800 becomes 80000. An edit also writes updated and keeps currency.
        assertEquals(80000L, stored.get("plannedBudget"));
        assertNotNull(stored.get("updated"));
        assertNotNull(stored.get("currency"));
        returnTo(controller, editIntent.intent, Activity.RESULT_OK, null);
        assertTrue(shows(budget.getWindow().getDecorView(), "Standesamt klein"));

        // delete: categories, their items, the instance and the active pointer go
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/categories/" + instance + "/c1/label").setValue("Ringe");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/items/c1/i1/label").setValue("Trauringe");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/items/c2/i1/label").setValue("bleibt");
        idle();
        shadowOf(budget).clickMenuItem(R.id.action_edit);
        editIntent = shadowOf(budget).getNextStartedActivityForResult();
        leave(controller);
        edit = open(BudgetEditActivity.class, editIntent.intent);
        edit.findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertNull(db("budget/" + F + "/instances"));
        assertNull(db("budget/" + F + "/categories"));
        assertNull(db("budget/" + F + "/items/c1"));
        assertEquals("bleibt", db("budget/" + F + "/items/c2/i1/label"));
        // the edit screen opened again on the deleted budget closes
        assertTrue(open(BudgetEditActivity.class, editIntent.intent).isFinishing());
        // with no budget left the overview closes
        returnTo(controller, editIntent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Kein Budget vorhanden", ShadowToast.getTextOfLatestToast());
        assertTrue(budget.isFinishing());
        assertNull(db("budget/" + F + "/instances"));
    }

    /**
     * Builds an old local entry with parent and root ids and inserts it. It then reads back the
     * last entry under the same parent, which relies on the new entry being listed last.
     */
    static BudgetEntry oldEntry(BudgetDataHandler handler, int parentId, int rootId, String label, Integer planned, Integer actual) {
        BudgetEntry entry = new BudgetEntry(label, null, 0);
        entry.setParentId(parentId);
        entry.setRootId(rootId);
        entry.setPlannedCosts(planned);
        entry.setActualCosts(actual);
        handler.insertBudgetEntry(entry);
        List<BudgetEntry> siblings = handler.getBudgetEntries(parentId);
        return siblings.get(siblings.size() - 1);
    }

    @Test
    public void oldLocalBudgetIsConvertedOnceThenChosen() {
        String uid = userWithFolder();
        BudgetDataHandler handler = new BudgetDataHandler(app);
        // Old tree: budget Mein Budget, then category Verlobung, then two items planned at 300 and
        // 20, with an actual cost of 250 on the first only.
        BudgetEntry old = oldEntry(handler, 0, 0, "Mein Budget", null, null);
        BudgetEntry category = oldEntry(handler, old.getBudgetEntryId(), old.getBudgetEntryId(), "Verlobung", null, null);
        oldEntry(handler, category.getBudgetEntryId(), old.getBudgetEntryId(), "Verlobungsringe", 300, 250);
        oldEntry(handler, category.getBudgetEntryId(), old.getBudgetEntryId(), "Extra", 20, null);

        ActivityController<BudgetActivity> controller = openBudget();
        BudgetActivity budget = controller.get();
        // The conversion happens when the overview opens and sets the preference that marks it as
        // done.
        assertTrue(PreferencesUtils.getPreference(app, "internal_budget_converted", false));
        String instance = only("budget/" + F + "/instances/list");
        assertEquals("Mein Budget", db("budget/" + F + "/instances/list/" + instance + "/label"));
        String cat = only("budget/" + F + "/categories/" + instance);
        Map<String, Object> converted = map(db("budget/" + F + "/categories/" + instance + "/" + cat));
        assertEquals("Verlobung", converted.get("label"));
        // The planned sum is 300 + 20 = 320, stored as 32000. Only the first item has an actual
        // cost, so 250 gives 25000.
        assertEquals(32000L, converted.get("plannedSum"));
        assertEquals(25000L, converted.get("actualSum"));
        Map<String, Object> items = map(db("budget/" + F + "/items/" + cat));
        assertEquals(2, items.size());
        for (Object item : items.values()) {
            if ("Verlobungsringe".equals(map(item).get("label"))) {
                assertEquals(30000L, map(item).get("plannedCost"));
                // The item whose label is in the catalogue gets that entry's cost hint. Extra gets
                // no hint and, since it had no actual cost, no actualCost field.
                assertEquals("100 - 500 €", map(item).get("costHint"));
            } else {
                assertNull(map(item).get("actualCost"));
                assertNull(map(item).get("costHint"));
            }
        }

        // then the variant chooser, not cancellable without an active budget; it offers the conversion
        // again while old entries exist
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first chooser must not be cancelable, because no budget is active yet. Its neutral
        // button offers the conversion again while old entries exist.
        assertFalse(shadowOf(chooser).isCancelable());
        assertEquals("Altes Budget konvertieren", chooser.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // Picking row 0 makes the converted instance active and shows its category.
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(instance, db("budget/" + F + "/instances/active/" + uid));
        assertTrue(shows(budget.getWindow().getDecorView(), "Verlobung"));
        // from the menu it can be cancelled, and "Neues Budget" opens the create screen
        shadowOf(budget).clickMenuItem(R.id.action_change_variant);
        chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(chooser).isCancelable());
        // The positive button starts the create screen without a budgetRef extra, as for a new
        // budget.
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult create = shadowOf(budget).getNextStartedActivityForResult();
        assertEquals(111, create.requestCode);
        assertNull(create.intent.getStringExtra("budgetRef"));

        // converted once: a user of another, empty folder gets a new budget instead
        leave(controller);
        // The user's folder switches to the empty f2, and the overview is built without extras.
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/weddianFolderId").setValue("f2");
        idle();
        BudgetActivity other = Robolectric.buildActivity(BudgetActivity.class).setup().get();
        idle();
        // With the conversion already marked done, f2 gets the create screen instead, and nothing
        // is written under it.
        assertEquals(BudgetEditActivity.class.getName(), shadowOf(other).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(db("budget/f2"));
    }

    /**
     * Opens the chooser from the menu and clicks the given row.
     */
    static void choose(BudgetActivity budget, int row) {
        shadowOf(budget).clickMenuItem(R.id.action_change_variant);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        idle();
    }

    @Test
    public void budgetDeletedAfterSwitchingStaysDeleted() {
        String uid = userWithFolder();
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/instances/list/i1/label").setValue("Erstes");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/instances/list/i2/label").setValue("Zweites");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/categories/i1/c1/label").setValue("Ringe");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/instances/active/" + uid).setValue("i1");
        idle();
        ActivityController<BudgetActivity> controller = openBudget();
        BudgetActivity budget = controller.get();
        // Switches to i2 and back to i1, so the deleted budget is one that was chosen again after
        // switching.
        choose(budget, 1);
        assertTrue(shows(budget.getWindow().getDecorView(), "Zweites"));
        choose(budget, 0);
        shadowOf(budget).clickMenuItem(R.id.action_edit);
        Intent editIntent = shadowOf(budget).getNextStartedActivityForResult().intent;
        leave(controller);
        BudgetEditActivity edit = open(BudgetEditActivity.class, editIntent);
        edit.findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Instance i1 is removed. Back on the overview, the chooser must list only the one budget
        // that is left.
        assertNull(db("budget/" + F + "/instances/list/i1"));

        // back on the overview the chooser offers only the budget that is left
        returnTo(controller, editIntent, Activity.RESULT_OK, null);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, chooser.getListView().getAdapter().getCount());
    }
}
