// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging): a
// plain stand-in for this project, not the real library.
//
// A message is delivered by starting the service with an intent: its string extras become the
// message data, except "from" and "to", which fill getFrom() and getTo().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_TO = "to";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final Map<String, String> data = new HashMap<>();
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    final Object value = extras.get(key);
                    // Only from and to are kept out of the data here, while Firebase also drops
                    // its reserved google. and gcm. keys.
                    if (value instanceof String && !EXTRA_FROM.equals(key) && !EXTRA_TO.equals(key)) {
                        data.put(key, (String) value);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_FROM), intent.getStringExtra(EXTRA_TO), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
