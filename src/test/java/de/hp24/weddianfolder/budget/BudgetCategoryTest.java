/*
 * Robolectric tests for the budget category screens, run with the BudgetTest helpers. Only one
 * screen is in front at a time. Each screen is left with leave, brought back with back or
 * returnTo, and the next screen is opened from the intent the previous one started. Amounts typed
 * as decimals are stored in hundredths. A per-guest item is multiplied by the category's planned
 * guests, and the category sums in the database are checked once the category screen is in front
 * again. The tests cover creating, editing and deleting categories and items, the hint asking for
 * guests, and swipe delete with undo on both lists.
 */
package de.hp24.weddianfolder.budget;

import static de.hp24.weddianfolder.budget.BudgetTest.F;
import static de.hp24.weddianfolder.budget.BudgetTest.leave;
import static de.hp24.weddianfolder.budget.BudgetTest.map;
import static de.hp24.weddianfolder.budget.BudgetTest.only;
import static de.hp24.weddianfolder.budget.BudgetTest.open;
import static de.hp24.weddianfolder.budget.BudgetTest.openBudget;
import static de.hp24.weddianfolder.budget.BudgetTest.returnTo;
import static de.hp24.weddianfolder.budget.BudgetTest.row;
import static de.hp24.weddianfolder.budget.BudgetTest.save;
import static de.hp24.weddianfolder.budget.BudgetTest.type;
import static de.hp24.weddianfolder.budget.BudgetTest.userWithFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import de.hp24.AppTest;
import de.teldalia.hp24.R;

/** Category screen, category create/edit/delete, items with per-guest costs, swipe delete + undo. */
public class BudgetCategoryTest extends AppTest {

    /**
     * Categories of budget instance i1 in folder f1. Each child key is one category id.
     */
    static final String CATEGORIES = "budget/" + F + "/categories/i1";

    /**
     * Writes instance i1 labelled Hochzeit and marks it active for this user, so the budget screen
     * opens with an existing budget.
     */
    static String userWithBudget() {
        String uid = userWithFolder();
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/instances/list/i1/label").setValue("Hochzeit");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/instances/active/" + uid).setValue("i1");
        idle();
        return uid;
    }

    /**
     * Reads an EditText's text. Any other view type under that id throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Back to a screen that started another one without asking for a result. */
    static void back(ActivityController<?> controller) {
        // restart then resume without delivering a result. This is used where the started screen's
        // result is not part of the check.
        controller.restart().resume();
        idle();
    }

    @Test
    public void newCategoryOpensAndItsPerGuestItemsAreSummed() {
        userWithBudget();
        ActivityController<BudgetActivity> budget = openBudget();

        // category created from the overview; result 10 opens the new category
        shadowOf(budget.get()).clickMenuItem(R.id.action_add);
        ShadowActivity.IntentForResult add = shadowOf(budget.get()).getNextStartedActivityForResult();
        // The add action must start the category edit screen for a result with request code 112.
        assertEquals(112, add.requestCode);
        // The overview goes to the background before the edit screen opens, as on a device where
        // the new screen covers it.
        leave(budget);
        BudgetCategoryEditActivity newCategory = open(BudgetCategoryEditActivity.class, add.intent);
        // A new category has nothing to delete, so its delete button is hidden.
        assertEquals(View.GONE, newCategory.findViewById(R.id.buttonDelete).getVisibility());
        type(newCategory, R.id.label, "Essen");
        type(newCategory, R.id.plannedGuests, "50");
        save(newCategory);
        // Saving returns RESULT_CREATED and writes exactly one category, with the guest count
        // stored as the number 50.
        assertEquals(BudgetCategoryEditActivity.RESULT_CREATED, shadowOf(newCategory).getResultCode());
        String cat = only(CATEGORIES);
        assertEquals("Essen", db(CATEGORIES + "/" + cat + "/label"));
        assertEquals(50L, db(CATEGORIES + "/" + cat + "/plannedGuests"));
        // Delivering RESULT_CREATED to the overview must make it start the new category's screen
        // directly, without asking for a result.
        returnTo(budget, add.intent, shadowOf(newCategory).getResultCode(), shadowOf(newCategory).getResultIntent());
        Intent categoryIntent = shadowOf(budget.get()).getNextStartedActivity();
        assertEquals(BudgetCategoryActivity.class.getName(), categoryIntent.getComponent().getClassName());
        leave(budget);

        ActivityController<BudgetCategoryActivity> category = Robolectric.buildActivity(BudgetCategoryActivity.class, categoryIntent).setup();
        idle();
        BudgetCategoryActivity screen = category.get();
        // With 50 planned guests, the header names the guest count.
        assertTrue(shows(screen.getWindow().getDecorView(), "Summen für 50 Gäste"));

        // new per-guest item: the per-guest amount times the guests
        shadowOf(screen).clickMenuItem(R.id.action_add);
        Intent addItem = shadowOf(screen).getNextStartedActivity();
        leave(category);
        BudgetItemEditActivity item = open(BudgetItemEditActivity.class, addItem);
        type(item, R.id.title, "Menü");
        ((CheckBox) item.findViewById(R.id.costPerGuest)).setChecked(true);
        type(item, R.id.planned_costs, "40");
        // Per guest checked and 40 typed: the calculated field shows 40 × 50 = 2000. The
        // missing-guests hint stays hidden because the category has guests.
        assertEquals("2000", text(item, R.id.calculatedPlannedCosts));
        assertEquals(View.GONE, item.findViewById(R.id.missingPlannedGuestsHint).getVisibility());
        save(item);
        String itemsPath = "budget/" + F + "/items/" + cat;
        String key = only(itemsPath);
        Map<String, Object> stored = map(db(itemsPath + "/" + key));
        // 40 is stored as 4000 hundredths, the per-guest amount and not the total. actualCost is
        // absent because nothing was typed.
        assertEquals(4000L, stored.get("plannedCost"));
        assertEquals(true, stored.get("costPerGuest"));
        assertNull(stored.get("actualCost"));
        back(category);
        // Back on the category screen, the planned sum is 4000 × 50 = 200000.
        assertEquals(200000L, db(CATEGORIES + "/" + cat + "/plannedSum"));

        // item edit from the row
        row(screen, "Menü").performClick();
        Intent editItem = shadowOf(screen).getNextStartedActivity();
        leave(category);
        item = open(BudgetItemEditActivity.class, editItem);
        // The stored 4000 is shown again as 40 in the edit form.
        assertEquals("40", text(item, R.id.planned_costs));
        type(item, R.id.actual_costs, "35.5");
        type(item, R.id.amountPaid, "100");
        save(item);
        stored = map(db(itemsPath + "/" + key));
        // 35.5 becomes 3550 and 100 becomes 10000, and an edit sets the updated field.
        assertEquals(3550L, stored.get("actualCost"));
        assertEquals(10000L, stored.get("amountPaid"));
        assertNotNull(stored.get("updated"));
        back(category);
        // The actual sum is the per-guest actual cost times the guests: 3550 × 50 = 177500.
        assertEquals(177500L, db(CATEGORIES + "/" + cat + "/actualSum"));

        // category edit: more guests scale the per-guest sums
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult editCategory = shadowOf(screen).getNextStartedActivityForResult();
        leave(category);
        BudgetCategoryEditActivity edit = open(BudgetCategoryEditActivity.class, editCategory.intent);
        assertEquals("50", text(edit, R.id.plannedGuests));
        type(edit, R.id.plannedGuests, "60");
        save(edit);
        // Editing an existing category returns RESULT_UPDATED rather than RESULT_CREATED.
        assertEquals(BudgetCategoryEditActivity.RESULT_UPDATED, shadowOf(edit).getResultCode());
        returnTo(category, editCategory.intent, BudgetCategoryEditActivity.RESULT_UPDATED, null);
        // Returning RESULT_UPDATED recomputes with 60 guests: 4000 × 60 = 240000 planned and 3550
        // × 60 = 213000 actual.
        assertEquals(240000L, db(CATEGORIES + "/" + cat + "/plannedSum"));
        assertEquals(213000L, db(CATEGORIES + "/" + cat + "/actualSum"));

        // the overview sums its categories into the budget
        leave(category);
        // Resuming the overview writes its single category's planned sum, 240000, into the
        // instance.
        budget.restart().resume();
        idle();
        assertEquals(240000L, db("budget/" + F + "/instances/list/i1/plannedSum"));
        leave(budget);

        // item delete, then category delete closes the category screen
        back(category);
        leave(category);
        // The earlier edit intent still names the same item, so it reopens that item for deletion.
        item = open(BudgetItemEditActivity.class, editItem);
        item.findViewById(R.id.buttonDelete).performClick();
        idle();
        // Deleting the only item removes the whole items node, and the planned sum falls back to
        // 0.
        assertNull(db(itemsPath));
        back(category);
        assertEquals(0L, db(CATEGORIES + "/" + cat + "/plannedSum"));
        // An item written directly under the category checks that deleting the category also
        // removes its items.
        FirebaseDatabase.getInstance().getReference(itemsPath + "/other/label").setValue("Getränke");
        idle();
        leave(category);
        edit = open(BudgetCategoryEditActivity.class, editCategory.intent);
        edit.findViewById(R.id.buttonDelete).performClick();
        idle();
        assertNull(db(itemsPath));
        assertNull(db(CATEGORIES));
        // Handing the delete result back must finish the category screen, because its category no
        // longer exists.
        returnTo(category, editCategory.intent, shadowOf(edit).getResultCode(), null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void perGuestItemInCategoryWithoutGuestsAsksForThem() {
        userWithBudget();
        FirebaseDatabase.getInstance().getReference(CATEGORIES + "/c1/label").setValue("Deko");
        idle();
        // Category c1 has no planned guests. The screen is opened with the category's database
        // reference string as its only extra.
        Intent intent = new Intent().putExtra("budgetCategoryRef", FirebaseDatabase.getInstance().getReference(CATEGORIES + "/c1").toString());
        BudgetCategoryActivity screen = open(BudgetCategoryActivity.class, intent);
        // Without guests, the header names the category instead of a guest count.
        assertTrue(shows(screen.getWindow().getDecorView(), "Summen für Kategorie"));
        shadowOf(screen).clickMenuItem(R.id.action_add);
        BudgetItemEditActivity item = open(BudgetItemEditActivity.class, shadowOf(screen).getNextStartedActivity());
        ((CheckBox) item.findViewById(R.id.costPerGuest)).setChecked(true);
        type(item, R.id.planned_costs, "5");
        // With no guests, no total can be computed, so "-" is shown and the hint becomes visible.
        assertEquals("-", text(item, R.id.calculatedPlannedCosts));
        View hint = item.findViewById(R.id.missingPlannedGuestsHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        // Clicking the hint must start the category edit screen for a result, for the same
        // category reference, so guests can be entered there.
        ShadowActivity.IntentForResult guests = shadowOf(item).getNextStartedActivityForResult();
        assertEquals(BudgetCategoryEditActivity.class.getName(), guests.intent.getComponent().getClassName());
        assertEquals(intent.getStringExtra("budgetCategoryRef"), guests.intent.getStringExtra("budgetCategoryRef"));
    }

    /** Swipes the row to the right as a finger does and lets the animation end. */
    static void swipe(RecyclerView list, View row) {
        // All events share the down time t, and their event times grow with x, so the finger moves
        // right at a steady speed. With a width of 1000, moves are sent at x = 5, 25, …, 985 (50
        // moves), then the up at 995 at t + 1000.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 5; x <= list.getWidth() - 5; x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + list.getWidth(), MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
        // Running the main looper two seconds ahead lets the swipe animation finish before the
        // database is checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        idle();
    }

    /**
     * Requires the Gelöscht snackbar and clicks its action to restore what was just deleted.
     */
    static void undo(Activity activity) {
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Gelöscht"));
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
    }

    @Test
    public void swipedCategoryAndItemComeBackOnUndo() {
        userWithBudget();
        FirebaseDatabase.getInstance().getReference(CATEGORIES + "/c1/label").setValue("Deko");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/items/c1/i1/label").setValue("Blumen");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/items/c1/i1/plannedCost").setValue(5000);
        idle();

        // each screen is left once and a row added meanwhile; the swipe still serves the shown list
        ActivityController<BudgetActivity> controller = openBudget();
        BudgetActivity budget = controller.get();
        leave(controller);
        FirebaseDatabase.getInstance().getReference(CATEGORIES + "/c2/label").setValue("Musik");
        back(controller);
        RecyclerView list = budget.findViewById(R.id.recyclerView);
        swipe(list, row(budget, "Musik"));
        // Only the swiped category c2 is removed; c1 keeps its label.
        assertNull(db(CATEGORIES + "/c2"));
        assertEquals("Deko", db(CATEGORIES + "/c1/label"));
        undo(budget);
        // Undo writes the category back with its label.
        assertEquals("Musik", db(CATEGORIES + "/c2/label"));

        row(budget, "Deko").performClick();
        ActivityController<BudgetCategoryActivity> category = Robolectric.buildActivity(BudgetCategoryActivity.class, shadowOf(budget).getNextStartedActivity()).setup();
        idle();
        BudgetCategoryActivity screen = category.get();
        leave(category);
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/items/c1/i2/label").setValue("Band");
        FirebaseDatabase.getInstance().getReference("budget/" + F + "/items/c1/i2/plannedCost").setValue(2000);
        back(category);
        swipe((RecyclerView) screen.findViewById(R.id.recyclerView), row(screen, "Band"));
        assertNull(db("budget/" + F + "/items/c1/i2"));
        // With i2 deleted, only i1's 5000 remains in the planned sum. After undo the sum is 5000 +
        // 2000 = 7000 again.
        assertEquals(5000L, db(CATEGORIES + "/c1/plannedSum"));
        undo(screen);
        assertEquals("Band", db("budget/" + F + "/items/c1/i2/label"));
        assertEquals(7000L, db(CATEGORIES + "/c1/plannedSum"));
    }
}
