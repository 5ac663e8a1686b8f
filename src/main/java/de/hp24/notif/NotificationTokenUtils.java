/*
 * Reads the device's current messaging token and, if there is one, starts a one-time read of
 * notificationTokens/{uid} with NotificationTokenUpdater, then sets up default notification
 * settings.
 */
package de.hp24.notif;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import de.hp24.settings.NotificationPreferencesActivity;

public class NotificationTokenUtils {

    public static void updateNotificationToken(Context context, String uid) {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // With no token yet available, nothing is registered and the defaults are not set up.
        if (refreshedToken != null) {
            final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("notificationTokens").child(uid);
            ref.addListenerForSingleValueEvent(new NotificationTokenUpdater(context, refreshedToken));
            // This runs right after the read is started, not after NotificationTokenUpdater has
            // finished.
            NotificationPreferencesActivity.initDefaultNotifications(context);
        }
    }
}
