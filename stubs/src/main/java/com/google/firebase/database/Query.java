// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// A location with an optional child ordering (orderByChild, Firebase's value order, ties by key)
// and window (limitToLast). Listeners added here are served by DatabaseStandIn.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final String host;
    final List<String> path;
    /** Path of the child to order by, or null for key order. */
    final List<String> orderBy;
    /** Window size from the end, or 0 for no limit. */
    final int limitLast;

    Query(String host, List<String> path, List<String> orderBy, int limitLast) {
        this.host = host;
        this.path = path;
        this.orderBy = orderBy;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String childPath) {
        if (childPath == null) {
            throw new NullPointerException("Key can't be null");
        }
        List<String> orderPath = Values.segments(childPath);
        Values.checkPath(orderPath);
        // A second orderBy call replaces the order here, while Firebase throws
        // IllegalArgumentException when orderBy calls are combined.
        return new Query(host, path, Collections.unmodifiableList(orderPath), limitLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        // A second limit replaces the first here, while Firebase throws when a limit is already
        // set.
        return new Query(host, path, orderBy, limit);
    }

    /** Everything is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(host, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DatabaseStandIn.addListener(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DatabaseStandIn.addListener(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        DatabaseStandIn.addListener(this, null, listener, false);
        return listener;
    }

    /** Removes every registration of listener at this location, whatever its query. */
    public void removeEventListener(ValueEventListener listener) {
        DatabaseStandIn.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        DatabaseStandIn.removeListener(path, listener);
    }

    /** This query's view of the tree with the given root: its node (windowed) and child keys in order. */
    @SuppressWarnings("unchecked")
    DataSnapshot snapshot(Object root) {
        Object node = DatabaseStandIn.nodeAt(root, path);
        if (!(node instanceof Map) || (orderBy == null && limitLast == 0)) {
            return new DataSnapshot(getRef(), node, null);
        }
        final Map<String, Object> children = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>(children.keySet());
        if (orderBy != null) {
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    int c = Values.compareValues(Values.nodeAt(children.get(a), orderBy),
                            Values.nodeAt(children.get(b), orderBy));
                    return c != 0 ? c : Values.KEY_ORDER.compare(a, b);
                }
            });
        }
        if (limitLast > 0 && keys.size() > limitLast) {
            keys = new ArrayList<>(keys.subList(keys.size() - limitLast, keys.size()));
            TreeMap<String, Object> window = new TreeMap<>(Values.KEY_ORDER);
            for (String key : keys) {
                window.put(key, children.get(key));
            }
            node = window;
        }
        return new DataSnapshot(getRef(), node, keys);
    }
}
