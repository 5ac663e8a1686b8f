/*
 * Posts the app's notifications, one channel per kind: news, planning tips, chat messages and the
 * shared folder. Each public method first makes sure its channel exists, then builds a big-text
 * notification with createBuilder and posts it through notify. createChannel only creates a
 * channel whose id is not registered yet. A channel's name and importance are therefore fixed once
 * it exists, and changing the arguments here does not affect installed channels. The id passed in
 * is used as-is, so callers decide whether a new notification replaces an earlier one.
 */
package de.hp24.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Map;

/**
 * Shows the push notifications. Each kind has its own channel (created on API 26+); each
 * notification is posted under the id it is given, so the same id replaces, a new id stacks.
 */
public class NotificationsUtils {

    /**
     * Channel ids are the lookup key in createChannel, so renaming one makes a new channel on the
     * next call and leaves the old one registered.
     */
    public static final String CHANNEL_SYNC = "sync";
    public static final String CHANNEL_NEWS = "news";
    public static final String CHANNEL_INFO = "info";
    public static final String CHANNEL_CHAT = "chat";

    /**
     * Notification about the shared wedding folder.
     */
    public static void showNotification(Context context, int id, int icon, String title, String content, String summary,
                                        PendingIntent pendingIntent) {
        // The channel is ensured before every post because on API 26+ a notification for a channel
        // that does not exist is not shown.
        createChannel(context, CHANNEL_SYNC, "Gemeinsame Planung", NotificationManager.IMPORTANCE_DEFAULT);
        notify(context, id, createBuilder(context, CHANNEL_SYNC, icon, title, content, summary, pendingIntent));
    }

    /**
     * Notification about a new blog ("new:blog") or guidebook ("new:guidebook") article; the data
     * holds its "title" and may hold a "summary".
     */
    public static void showNotification(Context context, String type, int id, int icon, Map<String, String> data,
                                        PendingIntent pendingIntent) {
        createChannel(context, CHANNEL_NEWS, "Blog und Ratgeber", NotificationManager.IMPORTANCE_DEFAULT);
        // Any type other than "new:guidebook" gets the blog title, including null, since equals is
        // called on the literal.
        String title = "new:guidebook".equals(type) ? "Neu im Ratgeber" : "Neu im Hochzeitsblog";
        // A missing "summary" comes back as null, which createBuilder treats as no summary text.
        notify(context, id, createBuilder(context, CHANNEL_NEWS, icon, title, data.get("title"), data.get("summary"), pendingIntent));
    }

    /**
     * Tip of the wedding planning months.
     */
    public static void showInfoNotification(Context context, int id, int icon, String title, String content, String summary,
                                            PendingIntent pendingIntent) {
        createChannel(context, CHANNEL_INFO, "Tipps zur Hochzeitsplanung", NotificationManager.IMPORTANCE_DEFAULT);
        notify(context, id, createBuilder(context, CHANNEL_INFO, icon, title, content, summary, pendingIntent));
    }

    /**
     * New chat message; the messages of one chat room are grouped.
     */
    public static void showMessageNotification(Context context, int id, String chatRoomId, int icon, String title, String message,
                                               String summary, PendingIntent pendingIntent) {
        // High importance only counts when the channel is first created; after that the user's
        // channel settings apply.
        createChannel(context, CHANNEL_CHAT, "Nachrichten", NotificationManager.IMPORTANCE_HIGH);
        NotificationCompat.Builder builder = createBuilder(context, CHANNEL_CHAT, icon, title, message, summary, pendingIntent);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // Without a room id the message is posted ungrouped.
        if (chatRoomId != null) {
            builder.setGroup(chatRoomId);
        }
        notify(context, id, builder);
    }

    private static NotificationCompat.Builder createBuilder(Context context, String channelId, int icon, String title, String content,
                                                            String summary, PendingIntent pendingIntent) {
        // The collapsed view shows content on one line; this style shows the full text when
        // expanded.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(content);
        if (summary != null) {
            style.setSummaryText(summary);
        }
        // Auto-cancel removes the notification once it is tapped and its pending intent is sent.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(style)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        // Posting under an id that is still shown replaces that notification; a new id adds a
        // separate one.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    private static void createChannel(Context context, String channelId, String name, int importance) {
        // Channels exist only from Android O; on older versions the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Checking for an existing channel keeps the user's changes to it and skips work on
            // later calls.
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, name, importance));
            }
        }
    }
}
