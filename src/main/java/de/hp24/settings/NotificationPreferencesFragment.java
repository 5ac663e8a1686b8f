/*
 * Builds the notification switches from an XML resource and gives each switch its own topic
 * listener, so toggling one changes the push subscription at once. The key and topic constants are
 * shared with the activity's startup sync.
 */
package de.hp24.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import de.teldalia.hp24.R;

public class NotificationPreferencesFragment extends PreferenceFragment {

    public static final String TOPIC_BLOG = "newBlog";
    public static final String TOPIC_GUIDEBOOK = "newGuidebook";
    public static final String KEY_NOTIF_BLOG = "preferences_notif_blog";
    public static final String KEY_NOTIF_GUIDEBOOK = "preferences_notif_guidebook";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_notifications);

        findPreference(KEY_NOTIF_BLOG).setOnPreferenceChangeListener(new TopicSubscriber(TOPIC_BLOG));
        findPreference(KEY_NOTIF_GUIDEBOOK).setOnPreferenceChangeListener(new TopicSubscriber(TOPIC_GUIDEBOOK));
    }
}
