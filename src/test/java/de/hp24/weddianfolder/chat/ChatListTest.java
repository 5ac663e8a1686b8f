/*
 * Drives the chat list screen under Robolectric against seeded database entries under
 * messaging/chatUsers, keyed by the user id that openFolder returns. The tests then read the
 * rendered rows, the empty-state view and what the screen writes back. Each test seeds its data
 * before building the activity, because the rows are expected to be present right after setup.
 */
package de.hp24.weddianfolder.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import de.hp24.weddianfolder.PlannerScreenTest;
import de.teldalia.hp24.R;

public class ChatListTest extends PlannerScreenTest {

    /**
     * Builds one messaging/chatUsers entry. lastMessage is stored negative, and the first test
     * checks that -200 lists above -100. With a null preview the row shows desc instead.
     */
    private static Map<String, Object> chat(String label, String desc, long lastMessage, String preview) {
        Map<String, Object> value = new HashMap<>();
        value.put("label", label);
        value.put("desc", desc);
        value.put("lastMessage", lastMessage);
        value.put("preview", preview);
        return value;
    }

    /** The user's chats, newest first, preview or description; a row opens the room; the messaging token is stored. */
    @Test
    public void listsChatsAndOpensRoom() {
        String uid = openFolder();
        put("messaging/chatUsers/" + uid + "/r1", chat("DJ Max", "Musik", -100L, null));
        put("messaging/chatUsers/" + uid + "/r2", chat("Fotostudio", "Fotograf", -200L, "Bis morgen"));
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();

        View newest = row(activity, R.id.recycler_view, 0);
        assertTrue(shows(newest, "Fotostudio"));
        assertTrue(shows(newest, "\"Bis morgen\""));
        assertTrue(shows(row(activity, R.id.recycler_view, 1), "DJ Max"));
        assertTrue(shows(row(activity, R.id.recycler_view, 1), "Musik"));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyState).getVisibility());
        // Setting up the list is expected to store exactly one messaging token entry under the
        // user.
        assertEquals(1, map("notificationTokens/" + uid).size());

        row(activity, R.id.recycler_view, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("r1", open.getStringExtra("chatId"));
    }

    /** No chats shows the empty state; closing before the folder id arrived cleans up no adapter. */
    @Test
    public void emptyListAndEarlyClose() {
        openFolder();
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyState).getVisibility());

        // Only create() runs here, so destroy() happens before setup has finished; the test passes
        // as long as this does not throw.
        Robolectric.buildActivity(ChatListActivity.class).create().destroy();
    }
}
