/*
 * Exercises the checkpoint screen of checklist c1 in folder f1. After each step it checks both the
 * checkpoint stored under checkpoints/f1/c1 and the progress counters kept on the checklist
 * itself. open() builds the screen with the checklist and folder ids as extras and idles the
 * looper, so the title and rows are loaded before assertions.
 */
package de.hp24.weddianfolder.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import de.hp24.weddianfolder.PlannerScreenTest;
import de.teldalia.hp24.R;

public class CheckpointTest extends PlannerScreenTest {

    private CheckpointActivity open() {
        Intent intent = new Intent().putExtra("CHECKLIST_ID", "c1").putExtra("WEDDIAN_FOLDER_ID", F);
        CheckpointActivity activity = Robolectric.buildActivity(CheckpointActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Numbers come back from the database as Long, so the expected ints are widened before
     * comparing.
     */
    private static void progress(int total, int checked) {
        assertEquals((long) total, db("checklist/f1/c1/progress/total"));
        assertEquals((long) checked, db("checklist/f1/c1/progress/checked"));
    }

    /** Add, check, edit, uncheck and delete checkpoints; the checklist's progress follows each step. */
    @Test
    public void checkpointsKeepTheChecklistProgress() {
        String uid = openFolder();
        put("checklist/f1/c1/name", "Zeremonie");
        CheckpointActivity activity = open();
        assertEquals("Zeremonie", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        toolbarAction(activity, R.id.action_add);
        AlertDialog add = dialog();
        ((TextView) add.findViewById(R.id.label)).setText("Ringe ");
        ((TextView) add.findViewById(R.id.details)).setText("beim Juwelier");
        press(add, DialogInterface.BUTTON_POSITIVE);
        String key = onlyKey("checkpoints/f1/c1");
        String path = "checkpoints/f1/c1/" + key;
        assertEquals("Ringe", db(path + "/label"));
        assertEquals("beim Juwelier", db(path + "/details"));
        assertEquals(uid, db(path + "/createdBy"));
        assertEquals(false, db(path + "/checked"));
        // A new checkpoint starts unchecked, so total rises to 1 while checked stays 0.
        progress(1, 0);

        ((CheckBox) row(activity, R.id.recyclerView, 0).findViewById(R.id.checkBox)).performClick();
        idle();
        assertEquals(true, db(path + "/checked"));
        assertEquals(uid, db(path + "/checkedBy"));
        // checkedAt is stored as a map, not a number, as the instanceof check requires.
        assertTrue(db(path + "/checkedAt") instanceof Map);
        progress(1, 1);

        // Tapping the row itself, not its checkbox, opens the edit dialog.
        row(activity, R.id.recyclerView, 0).performClick();
        AlertDialog edit = dialog();
        assertEquals("beim Juwelier", ((TextView) edit.findViewById(R.id.details)).getText().toString());
        ((TextView) edit.findViewById(R.id.label)).setText("Eheringe");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Eheringe", db(path + "/label"));
        // Editing the label leaves the checked state untouched.
        assertEquals(true, db(path + "/checked"));

        CheckBox box = (CheckBox) row(activity, R.id.recyclerView, 0).findViewById(R.id.checkBox);
        assertTrue(box.isChecked());
        box.performClick();
        idle();
        assertEquals(false, db(path + "/checked"));
        // Unchecking removes checkedBy and checkedAt instead of leaving old values behind.
        assertNull(db(path + "/checkedBy"));
        assertNull(db(path + "/checkedAt"));
        progress(1, 0);

        row(activity, R.id.recyclerView, 0).performClick();
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        // Deleting the only checkpoint removes the whole c1 node, and progress drops back to 0 of
        // 0.
        assertNull(db("checkpoints/f1/c1"));
        progress(0, 0);
    }
}
