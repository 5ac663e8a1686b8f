package de.hp24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** Screen helpers of the home, topic, checklist and settings tests. */
public final class Ui {

    private Ui() {
    }

    /** Lays every row of each list under the view out at once (no scrolling needed). */
    public static void layoutAll(View view) {
        // Lists create rows only for the space they have; measuring them at 480 by 20000 px
        // exactly makes them bind rows down to 20000 px. Rows below that are still missing, and
        // views inside a list are not visited.
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 20000);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layoutAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The visible TextView showing the text, or null. */
    public static TextView text(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The first match in depth-first order wins, on contains, not on equality.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest view around it that reacts to a tap, or its list item. */
    public static void click(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Rows must be laid out first, or list entries below the fold are not found.
        layoutAll(root);
        View view = text(root, text);
        assertNotNull("not shown: " + text, view);
        // Climbs to the first ancestor with a click listener; if there is none before the top of
        // the window, the cast of a parent that is not a View throws ClassCastException.
        while (!view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // List rows usually have no listener of their own, so the click goes through the
                // list as an item click with its position and id.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Picks a menu item: the activity fills the menu, the item's listener runs, then onOptionsItemSelected. */
    public static void menu(Activity activity, int itemId) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        RoboMenuItem item = (RoboMenuItem) menu.findItem(itemId);
        assertNotNull("no menu item " + itemId, item);
        item.click();
        // Called whatever the item's listener returned.
        activity.onOptionsItemSelected(item);
    }

    /** The screen started last: its class, and that the manifest lets Android start it. */
    public static Intent started(Activity activity, Class<?> expected) {
        // Takes the intent off the queue, so the next call returns the activity started after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Needs an explicit intent; getComponent() is null for an implicit one.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertNotNull("not in the manifest: " + expected.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }
}
