// Stand-in for the app's backend (WeddianService, GalleryService, backup), written for this project; not the real backend.
package backend;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseStandIn;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static backend.BackendData.map;

/**
 * The backend's side of the shared wedding folders. It writes into the database stand-in as the
 * real backend writes into the real database: folder membership through the sync endpoints, the
 * sync/ nodes the app lists (kept in step with weddianFolder/{f}/users by watching weddianFolder),
 * the folder's plusPaket flag from its owner's purchase, and account deletion requested under
 * deleteAccount/request. It also does the server's part of the chat under messaging/ (no push
 * delivery): new messages announced under incoming/ and receipts under deliveryStatus/.
 */
final class FolderSync {

    static final String OWNER = "OWNER";
    static final String SHARED = "SHARED";
    private static final long TOKEN_LIFETIME = 14L * 24 * 60 * 60 * 1000;
    /** Folder-keyed trees that go when the last member of a folder leaves. */
    private static final String[] FOLDER_TREES = {"weddianFolder", "guestlist", "budget", "checklist", "checkpoints",
            "daysSchedule", "dayItems", "guidebook", "userServiceProvider"};
    /** User-keyed trees that go with a deleted account. */
    private static final String[] USER_TREES = {"users", "sync/userWeddianFolders", "weddingDress", "notificationTokens"};

    /** Share token -> {folder id, expiry}. */
    private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, ChildEventListener> LISTENERS = new HashMap<>();

    private FolderSync() {
    }

    /**
     * Watches the database as the real backend does. Called on every start, so listeners dropped by
     * DatabaseStandIn.reset() come back; earlier ones are removed first.
     */
    static synchronized void watch(BackendData data) {
        for (Map.Entry<String, ChildEventListener> entry : LISTENERS.entrySet()) {
            ref(entry.getKey()).removeEventListener(entry.getValue());
        }
        LISTENERS.put("weddianFolder", new Listener() {
            @Override
            void on(String folderId, Object value) {
                mirror(folderId);
            }
        });
        LISTENERS.put("users", new Listener() {
            @Override
            void on(String uid, Object value) {
                for (String folderId : map(DatabaseStandIn.read("sync/userWeddianFolders/" + uid)).keySet()) {
                    mirror(folderId);
                }
            }
        });
        LISTENERS.put("deleteAccount/request", new Listener() {
            @Override
            void on(String key, Object value) {
                if (value != null && DatabaseStandIn.read("deleteAccount/response/" + key) == null) {
                    for (String uid : map(value).keySet()) {
                        deleteAccount(uid);
                    }
                    ref("deleteAccount/response/" + key).setValue(true);
                }
            }
        });
        LISTENERS.put("messaging/incoming", new Listener() {
            @Override
            void on(String messageId, Object value) {
                if (value != null) {
                    incoming(messageId, map(value));
                }
            }
        });
        LISTENERS.put("messaging/deliveryStatus", new Listener() {
            @Override
            void on(String uid, Object value) {
                for (Map.Entry<String, Object> receipt : map(value).entrySet()) {
                    received(uid, receipt.getKey(), map(receipt.getValue()));
                }
            }
        });
        for (Map.Entry<String, ChildEventListener> entry : LISTENERS.entrySet()) {
            ref(entry.getKey()).addChildEventListener(entry.getValue());
        }
        // The provider categories the app reads from the database (serviceProvider/category/{slug}).
        for (Map<String, Object> category : data.categories) {
            String path = "serviceProvider/category/" + category.get("slug");
            if (DatabaseStandIn.read(path) == null) {
                ref(path).setValue(of("label", category.get("label"), "slug", category.get("slug")));
            }
        }
    }

    /** The caller's uid from the Authorization header: the ID token is "uid:" + uid. */
    static String uid(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        return token.startsWith("uid:") && token.length() > 4 ? token.substring(4) : null;
    }

    /** POST sync/token/{f}: only the owner may invite. */
    static BackendStandIn.Answer shareLink(String folderId, String uid, String base) {
        if (uid == null) {
            return BackendStandIn.Answer.error(401, "Nicht angemeldet");
        }
        Map<String, Object> folder = folder(folderId);
        if (folder == null) {
            return BackendStandIn.Answer.error(404, "Unbekannter Ordner");
        }
        if (!OWNER.equals(map(folder.get("users")).get(uid))) {
            return BackendStandIn.Answer.error(403, "Nur der Eigentümer darf den Ordner freigeben");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, new Object[]{folderId, System.currentTimeMillis() + TOKEN_LIFETIME});
        return BackendStandIn.Answer.ok(of("link", base + "/sync/folder/" + folderId + "/" + token));
    }

    /** GET sync/folder/{f}?token: what the invited user sees before accepting. */
    static BackendStandIn.Answer folderInfo(String folderId, String token, String uid) {
        BackendStandIn.Answer refusal = checkInvitation(folderId, token, uid);
        if (refusal != null) {
            return refusal;
        }
        Map<String, Object> folder = folder(folderId);
        return BackendStandIn.Answer.ok(of("bridalCouple", folder.get("bridalCouple"), "weddingDate", folder.get("weddingDate")));
    }

    /** POST sync/folder/{f}/user/{uid}?token: the invited user joins and works in the folder. */
    static synchronized BackendStandIn.Answer connect(String folderId, String member, String token, String uid) {
        BackendStandIn.Answer refusal = checkInvitation(folderId, token, uid);
        if (refusal != null) {
            return refusal;
        }
        if (!uid.equals(member)) {
            return BackendStandIn.Answer.error(403, "Nur für dich selbst");
        }
        Map<String, Object> update = new HashMap<>();
        update.put("weddianFolder/" + folderId + "/users/" + member, SHARED);
        update.put("users/" + member + "/weddianFolderId", folderId);
        ref("").updateChildren(update);
        mirror(folderId);
        return BackendStandIn.Answer.ok(null);
    }

    /** DELETE sync/folder/{f}/user/{uid}: a member leaves, or the owner removes one. */
    static synchronized BackendStandIn.Answer disconnect(String folderId, String member, String uid) {
        if (uid == null) {
            return BackendStandIn.Answer.error(401, "Nicht angemeldet");
        }
        Map<String, Object> users = map(map(folder(folderId)).get("users"));
        if (!users.containsKey(member)) {
            return BackendStandIn.Answer.error(404, "Kein Mitglied dieses Ordners");
        }
        if (OWNER.equals(users.get(member)) || !(uid.equals(member) || OWNER.equals(users.get(uid)))) {
            return BackendStandIn.Answer.error(403, "Nicht erlaubt");
        }
        leave(folderId, member);
        return BackendStandIn.Answer.ok(null);
    }

    private static BackendStandIn.Answer checkInvitation(String folderId, String token, String uid) {
        if (uid == null) {
            return BackendStandIn.Answer.error(401, "Nicht angemeldet");
        }
        Object[] entry = token == null ? null : TOKENS.get(token);
        Map<String, Object> folder = folder(folderId);
        if (entry == null || !entry[0].equals(folderId) || (Long) entry[1] < System.currentTimeMillis() || folder == null) {
            return BackendStandIn.Answer.error(410, "Der Link ist nicht mehr gültig");
        }
        if (map(folder.get("users")).containsKey(uid)) {
            return BackendStandIn.Answer.error(412, "Bereits Mitglied");
        }
        return null;
    }

    /**
     * Takes the member out of the folder. If it was their active folder they go back to a folder
     * they own (or to none, and the app builds a new one); an empty folder is deleted with its data.
     */
    private static void leave(String folderId, String member) {
        Map<String, Object> update = new HashMap<>();
        Map<String, Object> users = map(map(folder(folderId)).get("users"));
        if (users.size() <= 1) {
            for (String tree : FOLDER_TREES) {
                update.put(tree + "/" + folderId, null);
            }
        } else {
            update.put("weddianFolder/" + folderId + "/users/" + member, null);
        }
        if (folderId.equals(DatabaseStandIn.read("users/" + member + "/weddianFolderId"))) {
            String own = null;
            for (Map.Entry<String, Object> entry : map(DatabaseStandIn.read("sync/userWeddianFolders/" + member)).entrySet()) {
                if (!entry.getKey().equals(folderId) && OWNER.equals(map(entry.getValue()).get("role"))) {
                    own = entry.getKey();
                }
            }
            update.put("users/" + member + "/weddianFolderId", own);
        }
        ref("").updateChildren(update);
        mirror(folderId);
    }

    private static synchronized void deleteAccount(String uid) {
        for (Map.Entry<String, Object> folder : map(DatabaseStandIn.read("weddianFolder")).entrySet()) {
            if (map(map(folder.getValue()).get("users")).containsKey(uid)) {
                leave(folder.getKey(), uid);
            }
        }
        Map<String, Object> update = new HashMap<>();
        for (String tree : USER_TREES) {
            update.put(tree + "/" + uid, null);
        }
        ref("").updateChildren(update);
        BackendStandIn.BACKUPS.remove(uid);
    }

    /**
     * Brings sync/weddianFolderUsers/{f} and sync/userWeddianFolders/{uid}/{f} in line with
     * weddianFolder/{f}/users, and sets the folder's plusPaket flag once an owner has bought it.
     * Writes only what differs, so the listeners it triggers come to rest.
     */
    static synchronized void mirror(String folderId) {
        Map<String, Object> folder = folder(folderId);
        Map<String, Object> users = map(map(folder).get("users"));
        Map<String, Object> update = new HashMap<>();
        for (String uid : map(DatabaseStandIn.read("sync/weddianFolderUsers/" + folderId)).keySet()) {
            if (!users.containsKey(uid)) {
                update.put("sync/weddianFolderUsers/" + folderId + "/" + uid, null);
                update.put("sync/userWeddianFolders/" + uid + "/" + folderId, null);
            }
        }
        boolean plus = false;
        for (Map.Entry<String, Object> member : users.entrySet()) {
            String uid = member.getKey();
            Object role = member.getValue();
            Map<String, Object> user = map(DatabaseStandIn.read("users/" + uid));
            putIfChanged(update, "sync/weddianFolderUsers/" + folderId + "/" + uid, of("name", name(user), "role", role));
            putIfChanged(update, "sync/userWeddianFolders/" + uid + "/" + folderId,
                    of("role", role, "weddianFolderId", folderId, "bridalCouple", folder.get("bridalCouple")));
            Object bought = user.get("plusPaket");
            plus |= OWNER.equals(role) && bought != null && !Boolean.FALSE.equals(bought) && !"".equals(bought);
        }
        if (plus && !Boolean.TRUE.equals(folder.get("plusPaket"))) {
            update.put("weddianFolder/" + folderId + "/plusPaket", true);
        }
        if (!update.isEmpty()) {
            ref("").updateChildren(update);
        }
    }

    /**
     * A new message (incoming/{msg}: from, to): stamps it processed and brings each member's
     * chat-list entry (chatUsers/{uid}/{room}) to it: lastMessage is the negated date, the text is
     * the preview, and the room is unread for all but the sender. A processed message is left as
     * it is.
     */
    private static void incoming(String messageId, Map<String, Object> incoming) {
        String roomId = (String) incoming.get("to");
        String path = "messaging/messages/" + roomId + "/" + messageId;
        Map<String, Object> message = map(DatabaseStandIn.read(path));
        if (message.isEmpty() || message.get("processed") != null) {
            return;
        }
        Map<String, Object> update = new HashMap<>();
        update.put(path + "/processed", ServerValue.TIMESTAMP);
        for (String member : map(DatabaseStandIn.read("messaging/chatRooms/" + roomId + "/users")).keySet()) {
            String entry = "messaging/chatUsers/" + member + "/" + roomId + "/";
            update.put(entry + "lastMessage", -(Long) message.get("date"));
            update.put(entry + "preview", map(message.get("message")).get("text"));
            if (!member.equals(incoming.get("from"))) {
                update.put(entry + "unread", true);
            }
        }
        ref("").updateChildren(update);
    }

    /**
     * A receipt (deliveryStatus/{uid}/{msg}: chatRoomId, date) for a message not yet received:
     * sets received to its date and clears the reader's unread mark on the room.
     */
    private static void received(String uid, String messageId, Map<String, Object> receipt) {
        String path = "messaging/messages/" + receipt.get("chatRoomId") + "/" + messageId;
        Map<String, Object> message = map(DatabaseStandIn.read(path));
        if (message.isEmpty() || message.get("received") != null) {
            return;
        }
        Map<String, Object> update = new HashMap<>();
        update.put(path + "/received", receipt.get("date"));
        String unread = "messaging/chatUsers/" + uid + "/" + receipt.get("chatRoomId") + "/unread";
        if (Boolean.TRUE.equals(DatabaseStandIn.read(unread))) {
            update.put(unread, false);
        }
        ref("").updateChildren(update);
    }

    private static void putIfChanged(Map<String, Object> update, String path, Map<String, Object> value) {
        if (!value.equals(DatabaseStandIn.read(path))) {
            update.put(path, value);
        }
    }

    private static String name(Map<String, Object> user) {
        for (String key : new String[]{"name", "displayName", "email"}) {
            if (user.get(key) instanceof String && !((String) user.get(key)).isEmpty()) {
                return (String) user.get(key);
            }
        }
        return "Unbekannt";
    }

    private static Map<String, Object> folder(String folderId) {
        Object folder = DatabaseStandIn.read("weddianFolder/" + folderId);
        return folder instanceof Map ? map(folder) : null;
    }

    private static DatabaseReference ref(String path) {
        return path.isEmpty() ? FirebaseDatabase.getInstance().getReference() : FirebaseDatabase.getInstance().getReference(path);
    }

    /** A map of the pairs whose value is not null, as the database keeps no nulls. */
    static Map<String, Object> of(Object... pairs) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                result.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return result;
    }

    /** Calls on(key, value) for each child added or changed. */
    private abstract static class Listener implements ChildEventListener {

        abstract void on(String key, Object value);

        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            on(snapshot.getKey(), snapshot.getValue());
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            on(snapshot.getKey(), snapshot.getValue());
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
            on(snapshot.getKey(), null);
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    }
}
