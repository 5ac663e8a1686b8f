// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// A location in the one in-process tree. Writes apply at once (from any thread) and return a
// completed Task; listeners hear of them afterwards on the main thread. toString() gives
// "https://<host>/<URL-encoded segments>" (the host the reference was made from, "db.local" for
// getReference()), which FirebaseDatabase.getReferenceFromUrl takes back to the same location.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastRandomChars = new int[12];

    DatabaseReference(String host, List<String> path) {
        super(host, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childPath = Values.concat(path, Values.segments(pathString));
        Values.checkPath(childPath);
        return new DatabaseReference(host, childPath);
    }

    /** A child with a new key: 20 characters, time-ordered (also within one millisecond), unique. */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    public Task<Void> setValue(Object value) {
        return DatabaseStandIn.write(Collections.singletonMap(path, Values.toNode(value, System.currentTimeMillis())));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes every entry (its key may be a path below this location; null removes) in one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        long now = System.currentTimeMillis();
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> childPath = child(entry.getKey()).path;
            for (List<String> other : changes.keySet()) {
                List<String> shorter = other.size() <= childPath.size() ? other : childPath;
                List<String> longer = shorter == other ? childPath : other;
                if (longer.subList(0, shorter.size()).equals(shorter)) {
                    throw new DatabaseException("Path '" + Values.join(shorter) + "' is an ancestor of '"
                            + Values.join(longer) + "' in an update.");
                }
            }
            changes.put(childPath, Values.toNode(entry.getValue(), now));
        }
        return DatabaseStandIn.write(changes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("https://").append(host);
        for (String segment : path) {
            sb.append('/').append(Values.encode(segment));
        }
        return sb.toString();
    }

    private static synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (sameTime) {
            // Same millisecond: count the random part up by one, so keys stay in creation order.
            int i = 11;
            while (i >= 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i--] = 0;
            }
            if (i >= 0) {
                lastRandomChars[i]++;
            }
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = RANDOM.nextInt(64);
            }
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return new String(id);
    }
}
