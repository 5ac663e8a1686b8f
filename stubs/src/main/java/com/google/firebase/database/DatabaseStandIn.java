// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// The one tree of the whole app and its listeners. The tree is immutable: each write builds a new
// root (sharing the untouched parts), so every snapshot handed out stays as it was. A write, from
// any thread, swaps the root under a lock, then compares each listener's view before and after and
// posts the resulting callbacks (child events first, then value events) in one batch to the main
// thread; a listener removed before the batch runs is not called. ".info/connected" reads true.
// Public for the other stand-ins and tests: read(path) and reset().
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class DatabaseStandIn {

    private static final Object LOCK = new Object();
    private static final Object INFO;

    static {
        TreeMap<String, Object> info = new TreeMap<>(Values.KEY_ORDER);
        info.put("connected", Boolean.TRUE);
        INFO = info;
    }

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static Handler mainHandler;

    private DatabaseStandIn() {
    }

    /** A deep copy of the plain value at path ("/a/b" or "a/b"; Maps, Lists, leaves), null if absent. */
    public static Object read(String path) {
        synchronized (LOCK) {
            return Values.toPlain(nodeAt(root, Values.segments(path)));
        }
    }

    /** Empties the tree and drops every listener (pending callbacks for them are not delivered). */
    public static void reset() {
        synchronized (LOCK) {
            root = null;
            for (Registration registration : registrations) {
                registration.active = false;
            }
            registrations.clear();
        }
    }

    static Object nodeAt(Object root, List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            return Values.nodeAt(INFO, path.subList(1, path.size()));
        }
        return Values.nodeAt(root, path);
    }

    /** Applies the changes (absolute path to new node, null removes) as one write. */
    static Task<Void> write(Map<List<String>, Object> changes) {
        synchronized (LOCK) {
            Object newRoot = root;
            for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
                if (!change.getKey().isEmpty() && change.getKey().get(0).equals(".info")) {
                    throw new DatabaseException("Invalid write location: " + Values.join(change.getKey()));
                }
                newRoot = Values.setAt(newRoot, change.getKey(), 0, change.getValue());
            }
            root = newRoot;
            List<Runnable> childEvents = new ArrayList<>();
            List<Runnable> valueEvents = new ArrayList<>();
            for (Registration registration : registrations) {
                if (registration.once) {
                    continue;
                }
                DataSnapshot before = registration.last;
                DataSnapshot after = registration.query.snapshot(root);
                registration.last = after;
                if (registration.child != null) {
                    childEvents(registration, before, after, childEvents);
                } else if (!Objects.equals(before.node(), after.node())) {
                    valueEvents.add(valueEvent(registration, after));
                }
            }
            childEvents.addAll(valueEvents);
            post(childEvents);
        }
        return Tasks.forResult(null);
    }

    static void addListener(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        if (value == null && child == null) {
            throw new NullPointerException("listener must not be null");
        }
        synchronized (LOCK) {
            Registration registration = new Registration(query, value, child, once);
            registration.last = query.snapshot(root);
            registrations.add(registration);
            List<Runnable> events = new ArrayList<>();
            if (child != null) {
                childEvents(registration, new DataSnapshot(query.getRef(), null, null), registration.last, events);
            } else {
                events.add(valueEvent(registration, registration.last));
            }
            post(events);
        }
    }

    static void removeListener(List<String> path, Object listener) {
        synchronized (LOCK) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if ((registration.value == listener || registration.child == listener)
                        && registration.query.path.equals(path)) {
                    registration.active = false;
                    it.remove();
                }
            }
        }
    }

    private static Runnable valueEvent(final Registration registration, final DataSnapshot snapshot) {
        return new Runnable() {
            @Override
            public void run() {
                if (!registration.active) {
                    return;
                }
                if (registration.once) {
                    registration.active = false;
                    synchronized (LOCK) {
                        registrations.remove(registration);
                    }
                }
                registration.value.onDataChange(snapshot);
            }
        };
    }

    /** Firebase's event order for one change: removed, added, moved, changed. */
    private static void childEvents(final Registration registration, DataSnapshot before, DataSnapshot after,
                                    List<Runnable> out) {
        final ChildEventListener listener = registration.child;
        final DatabaseReference ref = registration.query.getRef();
        final List<String> oldKeys = before.keys();
        final List<String> newKeys = after.keys();
        final Map<?, ?> oldChildren = before.node() instanceof Map ? (Map<?, ?>) before.node() : Collections.emptyMap();
        final Map<?, ?> newChildren = after.node() instanceof Map ? (Map<?, ?>) after.node() : Collections.emptyMap();
        for (String key : oldKeys) {
            if (!newChildren.containsKey(key)) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(key), oldChildren.get(key), null);
                out.add(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildRemoved(snapshot);
                        }
                    }
                });
            }
        }
        List<Runnable> moved = new ArrayList<>();
        List<Runnable> changed = new ArrayList<>();
        for (int i = 0; i < newKeys.size(); i++) {
            String key = newKeys.get(i);
            final String previous = i == 0 ? null : newKeys.get(i - 1);
            final DataSnapshot snapshot = new DataSnapshot(ref.child(key), newChildren.get(key), null);
            if (!oldChildren.containsKey(key)) {
                out.add(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildAdded(snapshot, previous);
                        }
                    }
                });
                continue;
            }
            Object oldChild = oldChildren.get(key);
            if (Objects.equals(oldChild, snapshot.node())) {
                continue;
            }
            List<String> orderBy = registration.query.orderBy;
            if (orderBy != null && Values.compareValues(Values.nodeAt(oldChild, orderBy),
                    Values.nodeAt(snapshot.node(), orderBy)) != 0) {
                moved.add(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildMoved(snapshot, previous);
                        }
                    }
                });
            }
            changed.add(new Runnable() {
                @Override
                public void run() {
                    if (registration.active) {
                        listener.onChildChanged(snapshot, previous);
                    }
                }
            });
        }
        out.addAll(moved);
        out.addAll(changed);
    }

    /** Called under LOCK, so batches reach the main thread in the order of the writes. */
    private static void post(final List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    event.run();
                }
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        final boolean once;
        volatile boolean active = true;
        /** The listener's view after the last write (or at registration). */
        DataSnapshot last;

        Registration(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
            this.query = query;
            this.value = value;
            this.child = child;
            this.once = once;
        }
    }
}
