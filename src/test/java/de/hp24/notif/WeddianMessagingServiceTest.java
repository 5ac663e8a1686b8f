/*
 * Robolectric tests check how WeddianMessagingService turns a push's data into a notification and
 * which screen a tap on it starts. push puts its key and value pairs on a service intent as string
 * extras, runs a start command, and returns whichever notification is new. tap reads the intent
 * saved in that notification's PendingIntent. The tests cover sync pushes sharing one
 * notification, article and chat pushes that stack, and tip targets. They also cover a paid
 * checklist that needs the Plus purchase, the guest list of the user's folder, and token storage
 * with topic subscriptions.
 */
package de.hp24.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

import de.hp24.AppTest;
import de.hp24.Ui;
import de.hp24.account.SyncActivity;
import de.hp24.fairs.FairListActivity;
import de.hp24.guidebook.ItemDisplayActivity;
import de.hp24.iab.ShopActivity;
import de.hp24.iab.util.StoreStandIn;
import de.hp24.invitationcards.InvitationCardCategoryActivity;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.tile.TileActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.hp24.weddianfolder.budget.BudgetActivity;
import de.hp24.weddianfolder.chat.ChatActivity;
import de.hp24.weddianfolder.chat.ChatListActivity;
import de.hp24.weddianfolder.guestlist.GuestlistActivity;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistActivity;
import de.hp24.weddingdress.WeddingDressActivity;

public class WeddianMessagingServiceTest extends AppTest {

    /** Delivers a push as the messaging stand-in does (the data are the intent's string extras); returns the newest notification. */
    private Notification push(String... keyValues) {
        // The notifications posted before are removed from those posted after, leaving only the
        // one this push added; null when the push posts nothing.
        List<Notification> before = notifications().getAllNotifications();
        Intent intent = new Intent(app, WeddianMessagingService.class);
        // Arguments come as key and value pairs; an odd count runs past the array at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // startCommand takes flags 0 and start id 1.
        Robolectric.buildService(WeddianMessagingService.class, intent).create().startCommand(0, 1);
        idle();
        List<Notification> after = notifications().getAllNotifications();
        after.removeAll(before);
        return after.isEmpty() ? null : after.get(0);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The intent a tap on the notification starts. */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void syncPushesShareOneNotificationThatOpensSharingOrTheFolder() {
        push("type", "sync:invitationSuccessful", "weddianFolderId", "f1", "newUser", "Lena", "bridalCouple", "Anna & Ben");
        // Sync pushes post under notification id 1.
        Notification accepted = notifications().getNotification(1);
        assertEquals("Deine Einladung wurde von Lena angenommen",
                accepted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SyncActivity.class.getName(), tap(accepted).getComponent().getClassName());
        assertEquals("f1", tap(accepted).getStringExtra("WEDDIAN_FOLDER_ID"));

        push("type", "sync:newUser", "newUser", "Lena", "bridalCouple", "Anna & Ben");
        // The next two sync pushes replace that notification under the same id, so the count stays
        // one and only the tap target changes, now to the folder screen.
        assertEquals(1, notifications().size());
        assertEquals(WeddianFolderActivity.class.getName(), tap(notifications().getNotification(1)).getComponent().getClassName());
        push("type", "sync:folderRemoved", "bridalCouple", "Anna & Ben");
        assertEquals(1, notifications().size());
        assertEquals(WeddianFolderActivity.class.getName(), tap(notifications().getNotification(1)).getComponent().getClassName());
    }

    @Test
    public void articleAndChatPushesStackAndEachOpensItsOwnItem() {
        Notification blog = push("type", "new:blog", "id", "blog-1", "title", "Erster Artikel");
        Notification guide = push("type", "new:guidebook", "id", "guide-2", "title", "Zweiter Artikel");
        Notification message = push("type", "msg:new", "chatRoomId", "room-7", "title", "Fotostudio", "message", "Hallo!");

        // Article and chat pushes each post a notification of their own, three in all.
        assertEquals(3, notifications().size());
        Intent first = tap(blog);
        Intent second = tap(guide);
        assertEquals(ItemDisplayActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("blog-1", first.getStringExtra("EXTRA_ID"));
        assertEquals("Erster Artikel", first.getStringExtra("EXTRA_TITLE"));
        // The flag tells the article screen it was started from a notification, which sends back
        // to the guidebook.
        assertTrue(first.getBooleanExtra("fromNotification", false));
        // the older notification keeps its own article (each has its own request code)
        assertEquals("guide-2", second.getStringExtra("EXTRA_ID"));
        // A guide push is titled "Neu im Ratgeber".
        assertEquals("Neu im Ratgeber", guide.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotEquals(shadowOf(blog.contentIntent).getRequestCode(), shadowOf(guide.contentIntent).getRequestCode());

        Intent chat = tap(message);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("room-7", chat.getStringExtra("chatId"));
    }

    @Test
    public void tipPushesOpenTheScreenOfTheirTarget() {
        // Each targetType selects a screen; an unknown type falls back to the home tiles.
        Object[][] targets = {
                {"invitationcards", InvitationCardCategoryActivity.class},
                {"weddingDress", WeddingDressActivity.class},
                {"weddingFair", FairListActivity.class},
                {"weddianConfig", WeddianFolderConfigActivity.class},
                {"budgetplaner", BudgetActivity.class},
                {"unbekannt", TileActivity.class},
        };
        for (Object[] target : targets) {
            Notification tip = push("type", "12month:new", "targetType", (String) target[0], "title", "Tipp", "message", "Text");
            assertEquals(((Class<?>) target[1]).getName(), tap(tip).getComponent().getClassName());
        }

        // A service-provider category opens the search screen with a custom action and the
        // category slug as extra.
        Intent category = tap(push("type", "12month:new", "targetType", "serviceProviderCategory", "target", "fotograf", "title", "Tipp"));
        assertEquals(SearchServiceProviderActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("de.teldalia.hp24.ACTION_VIEW_CATEGORY", category.getAction());
        assertEquals("fotograf", category.getStringExtra("de.teldalia.hp24.CATEGORY_SLUG"));

        Intent provider = tap(push("type", "12month:new", "targetType", "serviceProvider", "target", "sp-3", "title", "Tipp"));
        assertEquals("de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER", provider.getAction());
        // A single provider is opened by a content URI whose last segment is the provider id.
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/sp-3", provider.getDataString());

        Intent checklist = tap(push("type", "12month:new", "targetType", "checklist", "target", "cl-1", "topicId", "t-1", "title", "Tipp"));
        assertEquals(ChecklistActivity.class.getName(), checklist.getComponent().getClassName());
        assertEquals("cl-1", checklist.getStringExtra("CHECKLIST_ID"));
        assertEquals("t-1", checklist.getStringExtra("topicId"));
        // Six tips from the table plus three here make nine notifications, so each tip adds one
        // instead of replacing another.
        assertEquals(9, notifications().size());
    }

    @Test
    public void checklistTipOfAPaidTopicOpensTheShopUntilPlusIsBought() {
        Intent intent = tap(push("type", "12month:new", "targetType", "checklist", "target", "313ac7948813749a84d254cb",
                "topicId", "5c3e8a1f2b4d6e7f8091a2b3", "title", "Tipp"));
        ChecklistActivity unpaid = Robolectric.buildActivity(ChecklistActivity.class, intent).setup().get();
        idle();
        // Without the purchase, the checklist screen starts the shop with the topic's name and
        // finishes, and nothing is written under "guidebook".
        assertEquals("Hochzeitsfotograf", Ui.started(unpaid, ShopActivity.class).getStringExtra(ShopActivity.EXTRA_TOPIC_NAME));
        assertTrue(unpaid.isFinishing());
        assertNull(db("guidebook"));

        // Once the package is bought, the same intent keeps the checklist open and its guidebook
        // data get written.
        StoreStandIn.markBought("plus.paket.v1");
        assertFalse(Robolectric.buildActivity(ChecklistActivity.class, intent).setup().get().isFinishing());
        idle();
        assertNotNull(db("guidebook"));
    }

    @Test
    public void guestListTipOpensTheGuestListOfTheUsersOwnFolder() {
        // no user, no folder: the tip opens the home tiles instead of a guest list without folder
        Notification noFolder = push("type", "12month:new", "targetType", "guestplaner", "title", "Gäste");
        assertEquals(TileActivity.class.getName(), tap(noFolder).getComponent().getClassName());

        String uid = signIn();
        // The folder id is written to the user's node before the push, so the service can put it
        // on the tap intent.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("weddianFolderId").setValue("folder-9");
        idle();
        Intent intent = tap(push("type", "12month:new", "targetType", "guestplaner", "title", "Gäste"));
        assertEquals(GuestlistActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("folder-9", intent.getStringExtra("WEDDIAN_FOLDER_ID"));

        // the tap opens the guest list, which sets the folder's guest list up
        GuestlistActivity activity = Robolectric.buildActivity(GuestlistActivity.class, intent).setup().get();
        idle();
        assertFalse(activity.isFinishing());
        // Opening the guest list creates guestlist/folder-9/events as a map.
        assertTrue(db("guestlist/folder-9/events") instanceof Map);
    }

    @Test
    public void tokenIsStoredOncePerDeviceAndTopicsFollowTheSettings() {
        String uid = signIn();
        // Blog notifications are off in the settings while newBlog is subscribed and newGuidebook
        // is not, so the sync has to reverse both.
        PreferencesUtils.setPreference(app, "preferences_notif_blog", false);
        FirebaseMessaging.getInstance().subscribeToTopic("newBlog");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("newGuidebook");

        // Starting the chat list updates the token.
        Robolectric.buildActivity(ChatListActivity.class).setup();
        idle();
        Map<?, ?> tokens = (Map<?, ?>) db("notificationTokens/" + uid);
        // Each device stores one entry under the user's id, holding the current token, and the
        // sent flag is set in the preferences.
        assertEquals(1, tokens.size());
        Map<?, ?> token = (Map<?, ?>) tokens.values().iterator().next();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.get("token"));
        assertTrue(PreferencesUtils.getPreference(app, "internal_notif_token_send", false));
        assertFalse(FirebaseMessaging.subscribedTopics().contains("newBlog"));
        assertTrue(FirebaseMessaging.subscribedTopics().contains("newGuidebook"));

        // the next screen that updates the token finds it and adds no second entry
        Robolectric.buildActivity(ChatListActivity.class).setup();
        idle();
        assertEquals(1, ((Map<?, ?>) db("notificationTokens/" + uid)).size());
    }
}
