// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): a plain
// stand-in for this project, not the real library. Topic subscriptions are kept in a set for the
// life of the process.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> TOPICS = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        synchronized (TOPICS) {
            // Any topic string is stored here, while Firebase rejects topic names that break its
            // naming rules.
            TOPICS.add(topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        synchronized (TOPICS) {
            TOPICS.remove(topic);
        }
    }

    /** Stand-in only (no such member in the real library): a copy of the subscribed topics, for tests. */
    public static Set<String> subscribedTopics() {
        synchronized (TOPICS) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(TOPICS));
        }
    }
}
