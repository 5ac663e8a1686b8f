/*
 * Hosts the notification settings screen and keeps push topic subscriptions in line with the
 * stored switch values. On create it syncs both topics with shared preferences, then places the
 * notification preference fragment as the whole content view. Each start of the screen is reported
 * to analytics.
 */
package de.hp24.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import de.hp24.utils.Analytics;
import de.hp24.utils.ToolbarActivity;

public class NotificationPreferencesActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Benachrichtigungen");
        // Runs before the fragment is shown, so subscriptions match the stored switches even if
        // they were changed by other means.
        initDefaultNotifications(this);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new NotificationPreferencesFragment()).commit();
    }

    /**
     * Reads the same keys the fragment's switches write. A switch that was never set reads as
     * true, so a fresh install subscribes to both topics. Every call re-sends subscribe or
     * unsubscribe for each topic.
     */
    public static void initDefaultNotifications(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        if (sharedPreferences.getBoolean(NotificationPreferencesFragment.KEY_NOTIF_BLOG, true)) {
            firebaseMessaging.subscribeToTopic(NotificationPreferencesFragment.TOPIC_BLOG);
        } else {
            firebaseMessaging.unsubscribeFromTopic(NotificationPreferencesFragment.TOPIC_BLOG);
        }

        if (sharedPreferences.getBoolean(NotificationPreferencesFragment.KEY_NOTIF_GUIDEBOOK, true)) {
            firebaseMessaging.subscribeToTopic(NotificationPreferencesFragment.TOPIC_GUIDEBOOK);
        } else {
            firebaseMessaging.unsubscribeFromTopic(NotificationPreferencesFragment.TOPIC_GUIDEBOOK);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.with(this).sendNotificationPreferences();
    }
}
