// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// An unchangeable view of one node of the in-process tree as it was at one moment; children are
// iterated in the order of the query it came from (key order otherwise).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;
    /** Child keys in query order, or null for key order. */
    private final List<String> order;

    DataSnapshot(DatabaseReference ref, Object node, List<String> order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    Object node() {
        return node;
    }

    List<String> keys() {
        if (order != null) {
            return order;
        }
        return node instanceof Map ? new ArrayList<>(((Map<String, ?>) node).keySet()) : Collections.<String>emptyList();
    }

    public boolean exists() {
        return node != null;
    }

    /** Plain values: String, Long, Double, Boolean, Map for objects, List for array-like objects; null if absent. */
    public Object getValue() {
        return Values.toPlain(node);
    }

    /** The value as a bean (through Jackson, honouring @Exclude) or as String, Long, Integer, Double, Boolean, Map. */
    public <T> T getValue(Class<T> valueType) {
        return Values.toBean(node, valueType);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Values.nodeAt(node, Values.segments(path)), null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys()) {
            children.add(new DataSnapshot(ref.child(key), ((Map<?, ?>) node).get(key), null));
        }
        return children;
    }

    public long getChildrenCount() {
        return keys().size();
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
