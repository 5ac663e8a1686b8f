/*
 * Exercises the chat room screen end to end on seeded database paths: opening by room id or by
 * service provider, sending, receipts, presence, the notification toggle and the back-press team
 * request. Helpers seed a named user and a room, then build ChatActivity with the needed intent
 * extra. They drain the main looper with idle() so that database callbacks have run before any
 * assertion. Each test reads back the paths the screen writes, so the assertions spell out the
 * stored layout under messaging/ and userServiceProvider/.
 */
package de.hp24.weddianfolder.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import de.hp24.account.AccountTest;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.weddianfolder.PlannerScreenTest;
import de.teldalia.hp24.R;

public class ChatTest extends PlannerScreenTest {

    /**
     * Gives the folder user a name so that sent messages carry one; the sender name is expected to
     * be given and family name joined, "Anna Berg".
     */
    private static String user() {
        String uid = openFolder();
        put("users/" + uid + "/givenName", "Anna");
        put("users/" + uid + "/familyName", "Berg");
        return uid;
    }

    /**
     * Seeds room r1 as a service-provider room for sp1, with the user as its only member and
     * notifications on; the toggle test flips that flag.
     */
    private static void room(String uid) {
        Map<String, Object> room = new HashMap<>();
        room.put("label", "Fotostudio");
        room.put("desc", "Fotograf");
        room.put("type", "serviceProvider");
        room.put("serviceProviderId", "sp1");
        room.put("users", java.util.Collections.singletonMap(uid, java.util.Collections.singletonMap("notifications", true)));
        put("messaging/chatRooms/r1", room);
    }

    /**
     * Opens an existing room through the chatId extra; idle() after setup lets the room and
     * message reads settle before callers assert.
     */
    private static ActivityController<ChatActivity> openRoom(String chatId) {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatId", chatId)).setup();
        idle();
        return controller;
    }

    /**
     * Opens a chat through a ParcelableServiceProvider extra instead of a chat id; the screen then
     * finds or creates the provider's room.
     */
    private static ActivityController<ChatActivity> openProvider(String id) {
        Intent intent = new Intent().putExtra("serviceProvider",
                new ParcelableServiceProvider(id, "Fotostudio Licht", "Köln", "Fotograf"));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The message input (message rows use the same id for their text, so it is taken beside the send button). */
    private static EditText input(ChatActivity activity) {
        // This relies on the layout keeping the input as the first child of the send button's
        // parent.
        return (EditText) ((ViewGroup) activity.findViewById(R.id.sendButton).getParent()).getChildAt(0);
    }

    private static void send(ChatActivity activity, String text) {
        input(activity).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
        // idle() lets the send write and its follow-up reads finish before the caller checks the
        // database.
        idle();
    }

    /** Room title, messages with receipts, presence, sending, notifications cancelled; toolbar opens the provider. */
    @Test
    public void roomSendsMessagesWithReceiptsAndPresence() {
        String uid = user();
        room(uid);
        Map<String, Object> message = new HashMap<>();
        message.put("from", java.util.Collections.singletonMap("id", "sp1"));
        message.put("message", java.util.Collections.singletonMap("text", "Willkommen"));
        message.put("date", 1000L);
        put("messaging/messages/r1/m1", message);
        // A posted notification lets the test check that opening the room clears all
        // notifications.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification());

        ActivityController<ChatActivity> controller = openRoom("r1");
        ChatActivity activity = controller.get();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("Fotostudio", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shows(row(activity, R.id.recyclerView, 0), "Willkommen"));
        // Opening the room writes a delivery entry for the incoming message m1 and an online
        // presence entry for the user, both pointing at r1.
        assertEquals("r1", db("messaging/deliveryStatus/" + uid + "/m1/chatRoomId"));
        assertEquals("r1", db("messaging/onlineStatus/" + uid + "/chatRoomId"));
        assertEquals(true, db("messaging/onlineStatus/" + uid + "/online"));

        // The spaces around the text are expected to be trimmed before it is stored.
        send(activity, "  Hallo!  ");
        Map<String, Object> messages = map("messaging/messages/r1");
        assertEquals(2, messages.size());
        // Removing the seeded m1 leaves only the key pushed by this send.
        messages.remove("m1");
        String key = messages.keySet().iterator().next();
        assertEquals("Hallo!", db("messaging/messages/r1/" + key + "/message/text"));
        assertEquals(uid, db("messaging/messages/r1/" + key + "/from/id"));
        assertEquals("Anna Berg", db("messaging/messages/r1/" + key + "/from/name"));
        assertTrue(db("messaging/messages/r1/" + key + "/date") instanceof Long);
        assertEquals(uid, db("messaging/incoming/" + key + "/from"));
        assertEquals("r1", db("messaging/incoming/" + key + "/to"));
        assertEquals("", input(activity).getText().toString());
        // The user's own message gets no delivery entry, unlike the incoming m1.
        assertNull(db("messaging/deliveryStatus/" + uid + "/" + key));

        activity.findViewById(R.id.toolbar).performClick();
        Intent provider = shadowOf(activity).getNextStartedActivity();
        assertEquals("de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER", provider.getAction());
        // The provider link is built from the room's serviceProviderId.
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/sp1", provider.getDataString());

        // Going to the background removes only the online flag; the chatRoomId stays.
        controller.pause().stop();
        assertNull(db("messaging/onlineStatus/" + uid + "/online"));
        assertEquals("r1", db("messaging/onlineStatus/" + uid + "/chatRoomId"));

        // Resuming the same activity must restore presence and a working send path, so three
        // messages are expected in total.
        controller.start().resume();
        idle();
        assertEquals(true, db("messaging/onlineStatus/" + uid + "/online"));
        send(activity, "Noch da?");
        assertEquals(3, map("messaging/messages/r1").size());
    }

    /** A room that does not exist closes the screen. */
    @Test
    public void missingRoomClosesChat() {
        user();
        ChatActivity activity = openRoom("nope").get();
        assertEquals("Chatroom existiert nicht", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A provider chat creates its room, list entry and lookup; the first message is the inquiry; the room is found again. */
    @Test
    public void providerChatCreatesRoomAndRecordsInquiry() {
        String uid = user();
        ChatActivity activity = openProvider("sp1").get();

        // The room id is generated on creation, so it is read back as the only key under
        // messaging/chatRooms.
        String roomId = onlyKey("messaging/chatRooms");
        String room = "messaging/chatRooms/" + roomId;
        assertEquals("Fotostudio Licht", db(room + "/label"));
        assertEquals("Fotograf", db(room + "/desc"));
        assertEquals("f1", db(room + "/weddianFolderId"));
        assertEquals("serviceProvider", db(room + "/type"));
        assertEquals("sp1", db(room + "/serviceProviderId"));
        // The opening user becomes ADMIN, and the provider becomes a USER member of type
        // serviceProvider.
        assertEquals("ADMIN", db(room + "/users/" + uid + "/role"));
        assertEquals("USER", db(room + "/users/sp1/role"));
        assertEquals("serviceProvider", db(room + "/users/sp1/type"));
        assertEquals("Fotostudio Licht", db("messaging/chatUsers/" + uid + "/" + roomId + "/label"));
        // A negative lastMessage, as in the chat list, puts the newest room first when entries
        // sort ascending.
        assertTrue((Long) db("messaging/chatUsers/" + uid + "/" + roomId + "/lastMessage") < 0);
        // This lookup by folder, provider and user is what lets the second openProvider below find
        // the same room.
        assertEquals(roomId, db("messaging/weddianFolder/f1/sp1/" + uid + "/chatRoomId"));

        send(activity, "Habt ihr am 12.6. Zeit?");
        send(activity, "Und am 13.6.?");
        assertEquals(2, map("messaging/messages/" + roomId).size());
        // Only the first message becomes the bookmarked inquiry; the second send does not
        // overwrite it.
        assertEquals("Habt ihr am 12.6. Zeit?", db("userServiceProvider/f1/sp1/bookmarkedInquiry/inquiry"));
        assertEquals("Fotostudio Licht", db("userServiceProvider/f1/sp1/name"));
        assertEquals("Fotograf", db("userServiceProvider/f1/sp1/selectedCategory"));

        ChatActivity again = openProvider("sp1").get();
        assertEquals(1, map("messaging/chatRooms").size());
        // Row 1 holds the second message, so the reopened screen loads the existing room's history
        // rather than a new empty room.
        assertTrue(shows(row(again, R.id.recyclerView, 1), "Und am 13.6.?"));
    }

    /** The backend processes a sent message; the other member's unread entry gets its receipt from their screen. */
    @Test
    public void sentMessageIsProcessedListedAndReceived() {
        // The provider is a second account whose id also serves as the service provider id, so it
        // becomes a room member that can open the room later.
        String studio = AccountTest.googleUser("studio@example.org", "Studio", "f2");
        String uid = user();
        ChatActivity activity = openProvider(studio).get();
        String roomId = onlyKey("messaging/chatRooms");
        put("messaging/chatUsers/" + uid + "/r0/label", "DJ Max");
        // Entry r0 gets a lastMessage one below the new room's value, which sorts it first until a
        // new message lowers the room's value.
        put("messaging/chatUsers/" + uid + "/r0/lastMessage", (Long) db("messaging/chatUsers/" + uid + "/" + roomId + "/lastMessage") - 1);
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        assertTrue(shows(row(list, R.id.recycler_view, 0), "DJ Max"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send(activity, "Habt ihr am 12.6. Zeit?");
        String message = "messaging/messages/" + roomId + "/" + onlyKey("messaging/messages/" + roomId);
        // A Long processed stamp on the message and the unread flag on the provider's entry are
        // what the processing step is expected to write.
        assertTrue(db(message + "/processed") instanceof Long);
        // The list that is already open re-sorts live: the room moves above r0 and shows the new
        // message, quoted, as its preview.
        assertTrue(shows(row(list, R.id.recycler_view, 0), "\"Habt ihr am 12.6. Zeit?\""));
        assertEquals(true, db("messaging/chatUsers/" + studio + "/" + roomId + "/unread"));
        assertNull(db(message + "/received"));

        // The room is opened again as the provider; their view stamps received on the message and
        // clears their unread flag.
        AccountTest.googleUser("studio@example.org", "Studio", "f2");
        openRoom(roomId);
        assertTrue(db(message + "/received") instanceof Long);
        assertEquals(false, db("messaging/chatUsers/" + studio + "/" + roomId + "/unread"));
    }

    /** The bell toggles the user's notifications for the room. */
    @Test
    public void notificationsToggle() {
        String uid = user();
        room(uid);
        ChatActivity activity = openRoom("r1").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        // performIdentifierAction runs the bell item as a tap would; each call flips the stored
        // flag, which starts as true from room().
        menu.performIdentifierAction(R.id.action_notifications, 0);
        idle();
        assertEquals(false, db("messaging/chatRooms/r1/users/" + uid + "/notifications"));
        assertEquals("Benachrichtigungen deaktiviert", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.action_notifications, 0);
        idle();
        assertEquals(true, db("messaging/chatRooms/r1/users/" + uid + "/notifications"));
    }

    /** Back on an empty provider chat asks; "Nein, danke" just closes, "Ja" sends a team request. */
    @Test
    public void backOnEmptyProviderChatOffersTeamRequest() {
        String uid = user();
        ChatActivity declined = openProvider("sp1").get();
        declined.onBackPressed();
        // On a provider chat with no messages, back shows a question instead of finishing at once.
        AlertDialog question = dialog();
        press(question, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        assertNull(db("messaging/teamRequest"));

        ChatActivity accepted = openProvider("sp1").get();
        accepted.onBackPressed();
        // Back alone must not finish the screen; it waits for the answer.
        assertFalse(accepted.isFinishing());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        String request = "messaging/teamRequest/" + onlyKey("messaging/teamRequest");
        assertEquals("f1", db(request + "/weddianFolderId"));
        assertEquals(uid, db(request + "/userId"));
        assertEquals("serviceProviderRequest", db(request + "/type"));
        // The request's category is the provider category passed in the intent.
        assertEquals("Fotograf", db(request + "/serviceProviderCategory"));
        assertNotNull(db(request + "/created"));
        assertTrue(accepted.isFinishing());
    }
}
