/*
 * Central names for the realtime database: a base address with full node addresses built from it,
 * relative child names, and field names for stored records. createEmptyTimestamp builds the map
 * that a record stores as its creation time, so the server fills in its own time on write.
 */
package de.hp24.signin;

import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class FirebaseConstants {

    public static final String CHILD_ACTIVE = "active";
    public static final String FIREBASE_URL = "https://wedding-db.example";
    /**
     * Each full address is the base plus a path, so changing the base moves all of these nodes
     * together.
     */
    public static final String FIREBASE_URL_WEDDIAN_FOLDER = FIREBASE_URL + "/weddianFolder";
    public static final String FIREBASE_URL_SERVICE_PROVIDER = FIREBASE_URL + "/userServiceProvider";
    public static final String FIREBASE_URL_SYNC_WEDDIAN_FOLDERS = FIREBASE_URL + "/sync/userWeddianFolders";
    public static final String FIREBASE_URL_SYNC_LIST = FIREBASE_URL + "/sync/weddianFolderUsers";
    public static final String FIREBASE_URL_USER_LISTS = FIREBASE_URL + "/users";
    public static final String FIREBASE_URL_DAY_ITEMS = FIREBASE_URL + "/dayItems";
    public static final String FIREBASE_URL_DAYS_SCHEDULE = FIREBASE_URL + "/daysSchedule";
    public static final String FIREBASE_URL_CHECKPOINTS = FIREBASE_URL + "/checkpoints";
    public static final String FIREBASE_URL_CHECKLIST = FIREBASE_URL + "/checklist";
    public static final String USER_LISTS = "users";
    /**
     * Unlike the other relative names, this one starts with a slash.
     */
    public static final String WEDDIAN_FOLDER = "/weddianFolder";
    public static final String SERVICE_PROVIDER_CATEGORY = "serviceProvider/category";
    public static final String FIREBASE_TIMESTAMP = "timestamp";
    public static final String FIREBASE_GUESTLIST = "guestlist";
    public static final String FIREBASE_BUDGET = "budget";
    public static final String FIREBASE_GUIDEBOOK = "guidebook";
    public static final String FIREBASE_GUIDEBOOK_CHECKPOINT = "checkpoint";
    public static final String FIREBASE_GUIDEBOOK_CHECKLIST = "checklist";
    public static final String FIREBASE_GUIDEBOOK_CONTENT = "content";
    public static final String FIREBASE_NOTIFICATION_TOKENS = "notificationTokens";
    public static final String FIREBASE_NOTIFICATION_SETTINGS = "notificationSettings";

    public static final String FIELD_CREATED = "created";
    public static final String FIELD_PLUS_PAKET = "plusPaket";
    public static final String FIELD_WEDDIAN_FOLDER_ID = "weddianFolderId";

    public static final String GOOGLE_PROVIDER = "google";

    /**
     * Returns a new map on each call with a single entry: timestamp mapped to the database's
     * server-time placeholder. The server replaces the placeholder with its clock value when the
     * map is written, so the stored time does not depend on the device clock.
     */
    public static Map<String, Object> createEmptyTimestamp() {

        HashMap<String, Object> timestampNowObject = new HashMap<>();
        timestampNowObject.put(FIREBASE_TIMESTAMP, ServerValue.TIMESTAMP);

        return timestampNowObject;
    }
}
