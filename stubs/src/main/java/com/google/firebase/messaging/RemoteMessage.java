// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a plain
// stand-in for this project, not the real library. Built by FirebaseMessagingService from the
// extras of the intent that starts it.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final String to;
    private final Map<String, String> data;

    RemoteMessage(String from, String to, Map<String, String> data) {
        this.from = from;
        this.to = to;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + from + ", to=" + to + ", data=" + data + "}";
    }
}
