package de.hp24.weddianfolder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import de.hp24.AppTest;
import de.teldalia.hp24.R;

/** Helpers for the folder's own screens (checklists, day schedules, chat); folder id "f1". */
public abstract class PlannerScreenTest extends AppTest {

    /**
     * Every helper here works on this one folder.
     */
    protected static final String F = "f1";

    /** Signs in and gives the user folder f1, as BaseWeddianFolderActivity reads it; returns the uid. */
    protected static String openFolder() {
        String uid = signIn();
        put("users/" + uid + "/weddianFolderId", F);
        return uid;
    }

    /**
     * idle() runs the queued work, so the write is visible to the next read or screen.
     */
    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> map(String path) {
        return (Map<String, Object>) db(path);
    }

    /** The key of the one child under path. */
    protected static String onlyKey(String path) {
        Map<String, Object> children = map(path);
        // Fails unless exactly one child exists under the path.
        assertEquals(1, children.size());
        return children.keySet().iterator().next();
    }

    /** The list (laid out, so its rows exist). */
    protected static RecyclerView list(Activity activity, int id) {
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Exact 1080 x 1920 px. Without a layout pass the list has no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    protected static View row(Activity activity, int listId, int position) {
        // The position must lie within the 1920 px laid out above, or there is no holder and this
        // throws.
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks an item of the toolbar menu of the screen's fragment. */
    protected static void toolbarAction(Activity activity, int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Flags 0 run the item's action as a tap would.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected static AlertDialog dialog() {
        idle();
        // The latest dialog shown. The cast fails if it is not a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }
}
