/*
 * Turns incoming push data messages into system notifications whose tap opens a matching screen.
 * onMessageReceived dispatches on the "type" field: the three sync types build their notification
 * inline, while blog and guidebook, chat and "12month" messages go to helper methods. Every
 * pending intent takes its request code from the shared static notifCounter, so each notification
 * keeps its own intent and FLAG_UPDATE_CURRENT does not replace another one's extras. For 12-month
 * messages, createIntentForTarget maps "targetType" to a screen and falls back to TileActivity.
 */
package de.hp24.notif;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.teldalia.hp24.R;
import de.hp24.account.SyncActivity;
import de.hp24.fairs.FairListActivity;
import de.hp24.guidebook.ItemDisplayActivity;
import de.hp24.invitationcards.InvitationCardCategoryActivity;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.hp24.tile.TileActivity;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.NotificationsUtils;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.hp24.weddianfolder.budget.BudgetActivity;
import de.hp24.weddianfolder.chat.ChatActivity;
import de.hp24.weddianfolder.guestlist.GuestlistActivity;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistActivity;
import de.hp24.weddingdress.WeddingDressActivity;

import java.util.HashMap;
import java.util.Map;

public class WeddianMessagingService extends FirebaseMessagingService {

    /**
     * Counter for notifications that should stack and for the request code of every pending
     * intent; starts at 1000, so it stays apart from the fixed id 1 used by sync notifications.
     */
    private static int notifCounter = 1000;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("HZP", "message received: " + remoteMessage);
        Log.i("HZP", "message to: " + remoteMessage.getTo());
        // Only the data payload is read. A type that matches no branch, or a missing one, shows
        // nothing.
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            String type = data.get("type");
            String weddianFolderId = data.get("weddianFolderId");
            String bridalCouple = data.get("bridalCouple");
            Log.i("HZP", "type: " + type);
            if ("sync:invitationSuccessful".equals(type)) {
                String newUser = data.get("newUser");
                String content = "Deine Einladung wurde von " + newUser + " angenommen";
                String summary = "Hochzeit von " + bridalCouple;
                Intent intent = new Intent(this, SyncActivity.class);
                intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
                // Post-increment: the first message gets request code 1000 and the next gets 1001.
                int notifId = notifCounter++;
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);

                // All three sync types post under notification id 1, so a new sync notice replaces
                // the one shown before instead of stacking. The counter only supplies the request
                // code.
                NotificationsUtils.showNotification(this, 1, R.drawable.ic_sync_white_24dp, "Weddian Hochzeitsplaner+",
                        content, summary, pendingIntent);
            } else if ("sync:newUser".equals(type)) {
                String newUser = data.get("newUser");
                String content = newUser + " plant jetzt bei der Hochzeit mit";
                String summary = "Hochzeit von " + bridalCouple;
                // Unlike the invitation case, this intent carries no folder id extra.
                Intent intent = new Intent(this, WeddianFolderActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifCounter++, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);

                NotificationsUtils.showNotification(this, 1, R.drawable.ic_sync_white_24dp, "Weddian Hochzeitsplaner+",
                        content, summary, pendingIntent);
            } else if ("sync:folderRemoved".equals(type)) {
                String content = "Du wurdest aus der Hochzeitsplanung entfernt";
                String summary = "Hochzeit von " + bridalCouple;
                Intent intent = new Intent(this, WeddianFolderActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifCounter++, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);

                NotificationsUtils.showNotification(this, 1, R.drawable.ic_sync_white_24dp, "Weddian Hochzeitsplaner+",
                        content, summary, pendingIntent);
            } else if ("new:blog".equals(type) || "new:guidebook".equals(type)) {
                handleNewBlog(data, type);
            } else if ("msg:new".equals(type)) {
                handleNewMessage(data);
            } else if ("12month:new".equals(type)) {
                handle12Months(data);
            }
        }
    }

    /**
     * A guest-list tip, sent to every user, opens the guest list of the signed-in user's own folder
     * (users/{uid}/weddianFolderId), read before the notification is shown.
     */
    private void handle12Months(final Map<String, String> data) {
        // Any other target, or a guest-list tip with nobody signed in, is shown at once with the
        // data as received.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if ("guestplaner".equals(data.get("targetType")) && user != null) {
            // The notification appears only when this asynchronous read reports data. If the read
            // is cancelled, onDataChange never runs and nothing is shown.
            FirebaseDatabase.getInstance().getReference("users").child(user.getUid()).child("weddianFolderId")
                    .addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A copy receives the folder id, so the received map is left
                            // unchanged. A missing value puts null, which createIntentForTarget
                            // treats as having no folder.
                            Map<String, String> withFolder = new HashMap<>(data);
                            withFolder.put("weddianFolderId", dataSnapshot.getValue(String.class));
                            show12Months(withFolder);
                        }
                    });
        } else {
            show12Months(data);
        }
    }

    private void show12Months(Map<String, String> data) {
        Intent intent = createIntentForTarget(data);
        if (intent != null) {
            String title = data.get("title");
            String message = data.get("message");
            String summary = data.get("summary");
            intent.putExtra("fromNotification", true);
            // The same number serves as both request code and notification id, so each 12-month
            // message stacks as its own notification.
            int notifId = notifCounter++;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            NotificationsUtils.showInfoNotification(this, notifId, R.drawable.ic_weddian_notification, title, message, summary,
                    pendingIntent);
        }
    }

    /**
     * Maps targetType to the screen to open, adding target-specific extras. A null or unknown
     * targetType, or "guestplaner" without a folder id, ends at TileActivity. Example: targetType
     * "serviceProviderCategory" with target "x" opens SearchServiceProviderActivity with
     * CATEGORY_SLUG "x" and the view-category action.
     */
    private Intent createIntentForTarget(Map<String, String> data) {
        Intent intent;
        String targetType = data.get("targetType");
        if (targetType != null) {
            switch (targetType) {
                case "invitationcards":
                    return createIntent(InvitationCardCategoryActivity.class, null, null);
                case "weddingDress":
                    return createIntent(WeddingDressActivity.class, null, null);
                case "weddingFair":
                    return createIntent(FairListActivity.class, null, null);
                case "serviceProviderCategory":
                    // For this type, "target" holds the category slug.
                    String categorySlug = data.get("target");
                    intent = createIntent(SearchServiceProviderActivity.class, "de.teldalia.hp24.CATEGORY_SLUG", categorySlug);
                    intent.setAction("de.teldalia.hp24.ACTION_VIEW_CATEGORY");
                    return intent;
                case "serviceProvider":
                    // Here "target" is a provider id, turned into the intent's data URI by
                    // ServiceProviderContracts.createUri. The intent names both the action and the
                    // activity class.
                    String serviceProviderId = data.get("target");
                    intent = new Intent("de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER", ServiceProviderContracts.createUri
                            (serviceProviderId), this, SearchServiceProviderActivity.class);
                    return intent;
                case "checklist":
                    // For checklists, "target" is the checklist id, and topicId is passed
                    // alongside it.
                    String checklistId = data.get("target");
                    String topicId = data.get("topicId");
                    intent = new Intent(this, ChecklistActivity.class);
                    intent.putExtra("CHECKLIST_ID", checklistId);
                    intent.putExtra("topicId", topicId);
                    return intent;
                case "weddianConfig":
                    return createIntent(WeddianFolderConfigActivity.class, null, null);
                case "budgetplaner":
                    return createIntent(BudgetActivity.class, null, null);
                case "guestplaner":
                    // Without a folder (no user yet) the guest list cannot open: the tile screen.
                    if (data.get("weddianFolderId") != null) {
                        return createIntent(GuestlistActivity.class, "WEDDIAN_FOLDER_ID", data.get("weddianFolderId"));
                    }
                    // break leaves the switch and reaches the TileActivity fallback below.
                    break;
                default:
                    break;
            }
        }
        intent = new Intent(this, TileActivity.class);
        return intent;
    }

    /**
     * The extra is added only when a key is given. A key paired with a null value is still put.
     */
    private Intent createIntent(Class targetClass, String extraKey, String extraValue) {
        Intent intent = new Intent(this, targetClass);
        if (extraKey != null) {
            intent.putExtra(extraKey, extraValue);
        }
        return intent;
    }

    /**
     * Opens the item by its "id" and "title" fields. The full data map goes to NotificationsUtils,
     * which builds the notification text from it.
     */
    private void handleNewBlog(Map<String, String> data, String type) {
        String title = data.get("title");
        String id = data.get("id");
        Intent intent = new Intent(this, ItemDisplayActivity.class);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("fromNotification", true);
        int notifId = notifCounter++;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        NotificationsUtils.showNotification(this, type, notifId, R.drawable.ic_loyalty_white_24dp, data, pendingIntent);
    }

    /**
     * Opens the chat room named in "chatRoomId". The same id is also passed to
     * showMessageNotification together with a fresh per-message notification id.
     */
    private void handleNewMessage(Map<String, String> data) {
        String title = data.get("title");
        String message = data.get("message");
        String summary = data.get("summary");
        String chatRoomId = data.get("chatRoomId");
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatId", chatRoomId);
        intent.putExtra("fromNotification", true);
        int notifId = notifCounter++;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        NotificationsUtils.showMessageNotification(this, notifId, chatRoomId, R.drawable.ic_notifications_active_white_24dp, title,
                message, summary, pendingIntent);
    }
}
