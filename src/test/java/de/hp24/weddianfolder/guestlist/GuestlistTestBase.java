package de.hp24.weddianfolder.guestlist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.DatabaseStandIn;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import de.hp24.AppTest;

/** Helpers of the guest-list tests: data through the database stand-in, menus, list rows. */
public abstract class GuestlistTestBase extends AppTest {

    protected static final String F = "folder1";
    protected static final String GL = "guestlist/" + F + "/";

    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** A map of key, value pairs, for data written through the stand-in. */
    protected static java.util.Map<String, Object> map(Object... keysAndValues) {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Lets posted frames run, so lists lay out their rows. */
    protected static void settle() {
        for (int i = 0; i < 3; i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Builds the activity's options menu (with its fragments' items) and picks an item, as a tap does. */
    protected static void menu(Activity activity, int id) {
        settle();
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = menu.findItem(id);
        assertNotNull("menu item", item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    /** The list row (child of a RecyclerView/ListView) that shows the text, or null. */
    protected static View row(View root, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if ((group instanceof android.support.v7.widget.RecyclerView
                        || group instanceof android.widget.ListView) && shows(child, text)) {
                    return child;
                }
                View found = row(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** How many listeners the database stand-in holds, so a test sees that a closed screen leaves none. */
    protected static int listeners() throws Exception {
        Field registrations = DatabaseStandIn.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((List<?>) registrations.get(null)).size();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
