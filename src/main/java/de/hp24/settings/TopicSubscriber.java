/*
 * Listener that keeps one push topic subscription in step with a switch preference.
 */
package de.hp24.settings;

import android.preference.Preference;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class TopicSubscriber implements Preference.OnPreferenceChangeListener {
    private String topicName;

    public TopicSubscriber(String topicName) {
        this.topicName = topicName;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Anything other than Boolean.TRUE, including null or a non-boolean value, unsubscribes.
        if (Boolean.TRUE.equals(newValue)) {
            Log.i("HZP", "subscriping to " + topicName);
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        } else {
            Log.i("HZP", "unsubscriping to " + topicName);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
