package de.hp24.topic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.teldalia.hp24.R;

/**
 * Test helper: opens a topic screen as a home tile does (extra "topicId"), taps the row that shows
 * the given text and returns the intent the topic screen started; also lays out and searches the
 * rows of any list.
 */
public final class TopicScreen {

    private TopicScreen() {
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms, because rows appear only after the
     * topic content has loaded. If time runs out, it fails with "no row".
     */
    public static Intent tapRow(String topicId, String rowText) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", topicId);
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.recyclerView);
        long end = System.currentTimeMillis() + 10000;
        View row = null;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            row = row(list, rowText);
            Thread.sleep(20);
        }
        assertNotNull("no row " + rowText, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing. That case fails with its own message instead of a
        // NullPointerException in the caller.
        Intent started = shadowOf(topic).getNextStartedActivity();
        assertNotNull("the row started nothing", started);
        return started;
    }

    /**
     * Exact 1080 x 20000 px, so the list binds as many rows as fit in 20000 px, not just one
     * screen's worth.
     */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The laid-out row with a TextView showing exactly the text, or null. */
    public static View row(RecyclerView list, String text) {
        // Lays out on every call, so rows bound since the last pass are included.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the whole view tree under view, depth first.
     */
    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The match must be whole, not a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
