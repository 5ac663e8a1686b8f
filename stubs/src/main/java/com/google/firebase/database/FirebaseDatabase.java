// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// Entry point to the one in-process tree (see DatabaseStandIn). URLs are read for their path only:
// every host names the same tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseDatabase {

    static final String DEFAULT_HOST = "db.local";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(DEFAULT_HOST, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Takes "http(s)://host/a/b" (segments URL-encoded, as toString() gives them) to the location /a/b. */
    public DatabaseReference getReferenceFromUrl(String url) {
        int scheme = url == null ? -1 : url.indexOf("://");
        if (scheme < 0) {
            throw new DatabaseException("Invalid Firebase Database url specified: " + url);
        }
        String rest = url.substring(scheme + 3);
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        int slash = rest.indexOf('/');
        // Any host is taken here; Firebase throws when the URL's host is not its database's.
        String host = slash < 0 ? rest : rest.substring(0, slash);
        List<String> path = new ArrayList<>();
        for (String segment : Values.segments(slash < 0 ? "" : rest.substring(slash + 1))) {
            path.add(Values.decode(segment));
        }
        Values.checkPath(path);
        return new DatabaseReference(host, Collections.unmodifiableList(path));
    }
}
