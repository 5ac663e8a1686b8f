// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// The server-value placeholder: wherever it appears in a written value, the stand-in stores the
// time of the write in epoch milliseconds instead.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
