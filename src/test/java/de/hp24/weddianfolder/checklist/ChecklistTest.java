/*
 * Covers the checklist list screen: reaching it from the folder screen, how rows render progress
 * and reminders, and the add, edit and delete dialog, including its survival across activity
 * recreation. Data is seeded under checklist/f1 and checkpoints/f1, and the stored values are read
 * back after each dialog button. Reminder dates are computed relative to today with inDays, so the
 * countdown text holds whenever the test runs.
 */
package de.hp24.weddianfolder.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.hp24.weddianfolder.PlannerScreenTest;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.teldalia.hp24.R;

public class ChecklistTest extends PlannerScreenTest {

    /**
     * Formats today plus the given days as yyyyMMdd in Locale.US, the form reminderDate is stored
     * and compared in; negative days give past dates.
     */
    private static String inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /**
     * Builds a checklist entry. A null total leaves progress out entirely, and the list then shows
     * the row as having no checkpoints. A null reminderDate leaves the reminder out.
     */
    private static Map<String, Object> checklist(String name, Integer total, Integer checked, String reminderDate) {
        Map<String, Object> value = new HashMap<>();
        value.put("name", name);
        if (total != null) {
            Map<String, Object> progress = new HashMap<>();
            progress.put("total", total);
            progress.put("checked", checked);
            value.put("progress", progress);
        }
        if (reminderDate != null) {
            value.put("reminder", java.util.Collections.singletonMap("reminderDate", reminderDate));
        }
        return value;
    }

    /** From the folder's tile, the list by name with progress and reminder; a row opens its checkpoints. */
    @Test
    public void listFromFolderShowsProgressAndReminderAndOpensCheckpoints() {
        openFolder();
        put("checklist/f1/c1", checklist("Zeremonie", 3, 1, inDays(10)));
        put("checklist/f1/c2", checklist("Anzug", 2, 2, inDays(-3)));
        put("checklist/f1/c3", checklist("Blumen", null, null, null));

        WeddianFolderActivity folder = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        // Row 0 of the folder screen is taken as the checklist tile; the intent it starts is
        // reused to build the list activity, so its extras carry over.
        row(folder, R.id.recyclerView, 0).performClick();
        Intent open = shadowOf(folder).getNextStartedActivity();
        ChecklistListActivity activity = Robolectric.buildActivity(ChecklistListActivity.class, open).setup().get();

        // Rows are sorted by name, so Anzug, Blumen and Zeremonie appear at 0, 1 and 2 regardless
        // of their c1 to c3 keys.
        TextView first = (TextView) row(activity, R.id.recyclerView, 0).findViewById(R.id.checklistName);
        assertEquals("Anzug", first.getText().toString());
        assertTrue(shows(row(activity, R.id.recyclerView, 0), "Alles erledigt"));
        TextView pastReminder = (TextView) row(activity, R.id.recyclerView, 0).findViewById(R.id.checklistReminder);
        // A reminder three days in the past shows no "(in ...)" countdown.
        assertFalse(pastReminder.getText().toString().contains("(in "));
        assertTrue(shows(row(activity, R.id.recyclerView, 1), "Keine Checkpunkte"));
        assertTrue(shows(row(activity, R.id.recyclerView, 2), "1 von 3 erledigt"));
        // inDays(10) lies exactly ten days ahead, which gives "(in 10 Tagen)".
        assertTrue(shows(row(activity, R.id.recyclerView, 2), "(in 10 Tagen)"));

        row(activity, R.id.recyclerView, 2).performClick();
        Intent checkpoints = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckpointActivity.class.getName(), checkpoints.getComponent().getClassName());
        assertEquals("c1", checkpoints.getStringExtra("CHECKLIST_ID"));
        assertEquals("f1", checkpoints.getStringExtra("WEDDIAN_FOLDER_ID"));
    }

    /** Add with reminder and notification, edit, delete with its checkpoints; an empty name is refused. */
    @Test
    public void addEditAndDeleteChecklist() {
        String uid = openFolder();
        ChecklistListActivity activity = Robolectric.buildActivity(ChecklistListActivity.class).setup().get();
        idle();

        toolbarAction(activity, R.id.action_add);
        AlertDialog add = dialog();
        ((TextView) add.findViewById(R.id.name)).setText("   ");
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Keinen Namen eingegeben", ShadowToast.getTextOfLatestToast());
        assertNull(db("checklist/f1"));

        toolbarAction(activity, R.id.action_add);
        add = dialog();
        ((TextView) add.findViewById(R.id.name)).setText(" Trauung ");
        ((Spinner) add.findViewById(R.id.reminderSelector)).setSelection(1);
        ((CheckBox) add.findViewById(R.id.notification)).setChecked(true);
        press(add, DialogInterface.BUTTON_POSITIVE);
        String key = onlyKey("checklist/f1");
        assertEquals("Trauung", db("checklist/f1/" + key + "/name"));
        assertEquals(uid, db("checklist/f1/" + key + "/createdBy"));
        assertEquals(inDays(7), db("checklist/f1/" + key + "/reminder/reminderDate"));
        assertEquals(true, db("checklist/f1/" + key + "/reminder/notification"));
        assertTrue(shows(row(activity, R.id.recyclerView, 0), "Trauung"));

        row(activity, R.id.recyclerView, 0).findViewById(R.id.iconEdit).performClick();
        AlertDialog edit = dialog();
        TextView name = (TextView) edit.findViewById(R.id.name);
        assertEquals("Trauung", name.getText().toString());
        name.setText("Standesamt");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Standesamt", db("checklist/f1/" + key + "/name"));
        // Editing only the name keeps the reminder and createdBy of the original entry.
        assertEquals(inDays(7), db("checklist/f1/" + key + "/reminder/reminderDate"));
        assertEquals(uid, db("checklist/f1/" + key + "/createdBy"));

        // A seeded checkpoint lets the test show that delete also removes this checklist's subtree
        // under checkpoints/f1.
        put("checkpoints/f1/" + key + "/p1/label", "Ringe");
        row(activity, R.id.recyclerView, 0).findViewById(R.id.iconEdit).performClick();
        // The edit dialog's neutral button is its delete action.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(db("checklist/f1/" + key));
        assertNull(db("checkpoints/f1/" + key));
    }

    /** The edit dialog keeps its checklist, ref and callback over a rotation. */
    @Test
    public void editDialogSurvivesRotation() {
        openFolder();
        put("checklist/f1/c1", checklist("Deko", null, null, null));
        put("checkpoints/f1/c1/p1/label", "Kerzen");
        ActivityController<ChecklistListActivity> controller = Robolectric.buildActivity(ChecklistListActivity.class).setup();
        row(controller.get(), R.id.recyclerView, 0).findViewById(R.id.iconEdit).performClick();
        dialog();

        // recreate() rebuilds the activity as a rotation would; the restored dialog must still
        // hold the name and still delete through its button.
        controller.recreate();
        AlertDialog restored = dialog();
        assertTrue(restored.isShowing());
        assertEquals("Deko", ((TextView) restored.findViewById(R.id.name)).getText().toString());
        press(restored, DialogInterface.BUTTON_NEUTRAL);
        assertNull(db("checklist/f1/c1"));
        assertNull(db("checkpoints/f1/c1"));
    }
}
