/*
 * Tests the day schedule screens: the list of schedules for folder f1, and the screen of one
 * schedule with its timed items. Schedules live under daysSchedule/f1 and their items under
 * dayItems/f1/<schedule>. The tests check both the rows shown and the stored values after add,
 * edit, delete, share and activity recreation. Dates are built relative to today so that countdown
 * text does not depend on when the test runs; openSchedule passes the schedule and folder ids as
 * extras and idles before returning.
 */
package de.hp24.weddianfolder.daysschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.hp24.weddianfolder.PlannerScreenTest;
import de.teldalia.hp24.R;

public class DaysScheduleTest extends PlannerScreenTest {

    /**
     * Returns a Calendar rather than a string, so callers can both format it and reuse it for the
     * header date check.
     */
    private static Calendar inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar;
    }

    private static String yyyyMMdd(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /**
     * A null date is stored as null, which the list shows as a schedule with no date.
     */
    private static Map<String, Object> schedule(String name, String date, boolean shared) {
        Map<String, Object> value = new HashMap<>();
        value.put("eventName", name);
        value.put("date", date);
        value.put("shared", shared);
        return value;
    }

    /**
     * order is written by hand in the same form as the stored order checked at the end of
     * scheduleItemsOrderedByTime, with an empty middle part when there is no end time.
     */
    private static Map<String, Object> item(String fromTime, String name, String order) {
        Map<String, Object> value = new HashMap<>();
        value.put("fromTime", fromTime);
        value.put("name", name);
        value.put("order", order);
        return value;
    }

    private static ActivityController<DaysScheduleActivity> openSchedule() {
        Intent intent = new Intent().putExtra("DAY_SCHEDULE_ID", "s1").putExtra("WEDDIAN_FOLDER_ID", F);
        ActivityController<DaysScheduleActivity> controller = Robolectric.buildActivity(DaysScheduleActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Reads the title text of the row at the given position in the recyclerView.
     */
    private static String title(DaysScheduleActivity activity, int position) {
        return ((TextView) row(activity, R.id.recyclerView, position).findViewById(R.id.title)).getText().toString();
    }

    /** Schedules by date with countdown and shared mark; add pushes a new one; a row opens it. */
    @Test
    public void listByDateAddsAndOpensSchedules() {
        openFolder();
        put("daysSchedule/f1/s1", schedule("Hochzeitsfeier", yyyyMMdd(inDays(30)), false));
        put("daysSchedule/f1/s2", schedule("Polterabend", yyyyMMdd(inDays(5)), true));
        put("daysSchedule/f1/s3", schedule("Brunch", null, false));
        DaysScheduleListActivity activity = Robolectric.buildActivity(DaysScheduleListActivity.class).setup().get();

        // The schedule without a date sorts first, then dated ones ascending, so 5 days ahead
        // comes before 30.
        View noDate = row(activity, R.id.recyclerView, 0);
        assertTrue(shows(noDate, "Brunch"));
        assertTrue(shows(noDate, "kein Datum festgelegt"));
        View soon = row(activity, R.id.recyclerView, 1);
        assertTrue(shows(soon, "Polterabend"));
        // inDays(5) gives the "(noch 5 Tage)" countdown.
        assertTrue(shows(soon, "(noch 5 Tage)"));
        assertEquals(View.VISIBLE, soon.findViewById(R.id.iconShared).getVisibility());
        assertTrue(shows(row(activity, R.id.recyclerView, 2), "Hochzeitsfeier"));
        assertEquals(View.GONE, row(activity, R.id.recyclerView, 2).findViewById(R.id.iconShared).getVisibility());

        toolbarAction(activity, R.id.action_add);
        AlertDialog add = dialog();
        ((TextView) add.findViewById(R.id.eventName)).setText("Standesamt");
        ((CheckBox) add.findViewById(R.id.shared)).setChecked(true);
        // The loop finds the new entry by its key not starting with "s". This relies on the pushed
        // key differing in that way from the seeded s1 to s3.
        press(add, DialogInterface.BUTTON_POSITIVE);
        Map<String, Object> schedules = map("daysSchedule/f1");
        assertEquals(4, schedules.size());
        for (Map.Entry<String, Object> entry : schedules.entrySet()) {
            if (!entry.getKey().startsWith("s")) {
                assertEquals("Standesamt", ((Map<?, ?>) entry.getValue()).get("eventName"));
                assertEquals(true, ((Map<?, ?>) entry.getValue()).get("shared"));
            }
        }

        // The new schedule lands above Hochzeitsfeier, which moves from position 2 to 3.
        assertTrue(shows(row(activity, R.id.recyclerView, 3), "Hochzeitsfeier"));
        row(activity, R.id.recyclerView, 3).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DaysScheduleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("s1", open.getStringExtra("DAY_SCHEDULE_ID"));
        assertEquals("f1", open.getStringExtra("WEDDIAN_FOLDER_ID"));
    }

    /** Header, items ordered by start time; add, edit (reorders) and delete items. */
    @Test
    public void scheduleItemsOrderedByTime() {
        openFolder();
        Calendar date = inDays(30);
        put("daysSchedule/f1/s1", schedule("Hochzeitsfeier", yyyyMMdd(date), false));
        DaysScheduleActivity activity = openSchedule().get();
        assertEquals("Hochzeitsfeier", ((TextView) activity.findViewById(R.id.eventName)).getText().toString());
        // The header date is compared with the same day formatted in the default-locale full-date
        // pattern.
        date.set(Calendar.HOUR_OF_DAY, 0);
        assertEquals(new SimpleDateFormat("EEEE, dd. MMMM yyyy").format(date.getTime()),
                ((TextView) activity.findViewById(R.id.eventDate)).getText().toString());

        activity.findViewById(R.id.fab).performClick();
        AlertDialog add = dialog();
        ((TextView) add.findViewById(R.id.fromTime)).setText("14:00");
        ((TextView) add.findViewById(R.id.name)).setText("Trauung");
        // The first item has only a start time. The second, added later with an earlier start,
        // must still be listed first.
        press(add, DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.fab).performClick();
        add = dialog();
        ((TextView) add.findViewById(R.id.fromTime)).setText("9:30");
        ((TextView) add.findViewById(R.id.toTime)).setText("10:30");
        ((TextView) add.findViewById(R.id.name)).setText("Getting Ready");
        ((TextView) add.findViewById(R.id.place)).setText("Hotel");
        press(add, DialogInterface.BUTTON_POSITIVE);

        assertEquals(2, map("dayItems/f1/s1").size());
        assertEquals("Getting Ready", title(activity, 0));
        // With an end time the label reads "von ... bis ..." on two lines; with only a start it
        // reads "ab ...".
        assertEquals("von 9:30\nbis 10:30", ((TextView) row(activity, R.id.recyclerView, 0).findViewById(R.id.timeLabel)).getText().toString());
        assertTrue(shows(row(activity, R.id.recyclerView, 0), "Hotel"));
        assertEquals("Trauung", title(activity, 1));

        row(activity, R.id.recyclerView, 1).performClick();
        AlertDialog edit = dialog();
        assertEquals("14:00", ((TextView) edit.findViewById(R.id.fromTime)).getText().toString());
        ((TextView) edit.findViewById(R.id.fromTime)).setText("8");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, map("dayItems/f1/s1").size());
        assertEquals("Trauung", title(activity, 0));
        assertEquals("ab 8", ((TextView) row(activity, R.id.recyclerView, 0).findViewById(R.id.timeLabel)).getText().toString());

        row(activity, R.id.recyclerView, 0).performClick();
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        Map<String, Object> left = map("dayItems/f1/s1");
        assertEquals(1, left.size());
        assertEquals("Getting Ready", ((Map<?, ?>) left.values().iterator().next()).get("name"));
        // The order key pads 9:30 to 09:30 and joins start, end and name with underscores, so
        // plain string sorting follows the time of day.
        assertEquals("09:30_10:30_Getting Ready", ((Map<?, ?>) left.values().iterator().next()).get("order"));
    }

    /** The schedule's edit dialog saves name and shared flag, keeps the date; delete removes its items too and closes. */
    @Test
    public void editAndDeleteSchedule() {
        openFolder();
        put("daysSchedule/f1/s1", schedule("Feier", "20300612", false));
        put("dayItems/f1/s1/i1", item("14:00", "Trauung", "14:00__Trauung"));
        // An item under another schedule, s2, shows that deleting s1 removes only s1's items.
        put("dayItems/f1/s2/i2", item("10:00", "Brunch", "10:00__Brunch"));
        DaysScheduleActivity activity = openSchedule().get();

        toolbarAction(activity, R.id.menu_edit);
        AlertDialog edit = dialog();
        TextView name = (TextView) edit.findViewById(R.id.eventName);
        assertEquals("Feier", name.getText().toString());
        name.setText("Hochzeitsfeier");
        ((CheckBox) edit.findViewById(R.id.shared)).setChecked(true);
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hochzeitsfeier", db("daysSchedule/f1/s1/eventName"));
        assertEquals(true, db("daysSchedule/f1/s1/shared"));
        // The edit dialog leaves the stored date unchanged.
        assertEquals("20300612", db("daysSchedule/f1/s1/date"));
        assertEquals("Hochzeitsfeier", ((TextView) activity.findViewById(R.id.eventName)).getText().toString());

        toolbarAction(activity, R.id.menu_edit);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(db("daysSchedule/f1/s1"));
        assertNull(db("dayItems/f1/s1"));
        assertEquals("Brunch", db("dayItems/f1/s2/i2/name"));
        assertTrue(activity.isFinishing());
    }

    /** Share marks the schedule shared and sends its link. */
    @Test
    public void shareSendsLinkAndMarksShared() {
        openFolder();
        put("daysSchedule/f1/s1", schedule("Feier", "20300612", false));
        DaysScheduleActivity activity = openSchedule().get();

        // Sharing writes shared as true and leaves the name unchanged. It then starts a chooser
        // that wraps an ACTION_SEND whose text is the schedule's link ending in its id.
        toolbarAction(activity, R.id.menu_share);
        assertEquals(true, db("daysSchedule/f1/s1/shared"));
        assertEquals("Feier", db("daysSchedule/f1/s1/eventName"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://planner-share.example/schedule/s1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Both dialogs of the schedule screen keep item, ref, typed text and callback over a rotation. */
    @Test
    public void dialogsSurviveRotation() {
        openFolder();
        put("daysSchedule/f1/s1", schedule("Feier", "20300612", false));
        put("dayItems/f1/s1/i1", item("14:00", "Trauung", "14:00__Trauung"));
        put("dayItems/f1/s1/i2", item("18:00", "Essen", "18:00__Essen"));
        ActivityController<DaysScheduleActivity> controller = openSchedule();

        // Row 0 is Trauung at 14:00; the typed but unsaved name must survive recreate().
        row(controller.get(), R.id.recyclerView, 0).performClick();
        ((TextView) dialog().findViewById(R.id.name)).setText("Kirchliche Trauung");
        controller.recreate();
        AlertDialog restored = dialog();
        assertEquals("14:00", ((TextView) restored.findViewById(R.id.fromTime)).getText().toString());
        assertEquals("Kirchliche Trauung", ((TextView) restored.findViewById(R.id.name)).getText().toString());
        // Saving the restored dialog updates i1 in place rather than pushing a new item, so the
        // count stays 2.
        press(restored, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Kirchliche Trauung", db("dayItems/f1/s1/i1/name"));
        assertEquals(2, map("dayItems/f1/s1").size());

        // The schedule's edit dialog is then opened and recreated, and its delete must still
        // remove the schedule and its items.
        toolbarAction(controller.get(), R.id.menu_edit);
        dialog();
        controller.recreate();
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(db("daysSchedule/f1/s1"));
        assertNull(db("dayItems/f1/s1"));
    }
}
