/*
 * Static helpers around the app's default SharedPreferences. They provide typed getters and
 * setters, plus small features built on them: a persistent UUID, an app start counter, a rating
 * reminder dialog, version change detection, stored sign-in data and a daily account reminder.
 * Every method looks up the default preferences from the given Context on each call, and the class
 * itself holds no state beyond constants. Most writers use commit, which writes synchronously.
 * storeSignInData, clearSignInAndToken, storeToken, incShopVisitCounter and the double setter use
 * apply instead. Each key must be read with the same type it was written with.
 */
package de.hp24.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import de.teldalia.hp24.R;
import de.hp24.iab.InventoryChangedListener;
import de.hp24.iab.InventoryHolder;
import de.hp24.iab.SimpleHzaInventory;
import de.hp24.signin.SignInData;
import de.hp24.utils.location.SimpleLocation;

import java.util.UUID;

public class PreferencesUtils {

    /**
     * These key strings are the persisted identifiers; renaming one makes the value already stored
     * under it unreachable.
     */
    public static final String KEY_INTERNAL_BUDGET_CONVERTED = "internal_budget_converted";
    public static final String KEY_INTERNAL_CHECKLIST_CONVERTED = "internal_checklist_converted";
    public static final String KEY_INTERNAL_RATING_DONE = "internal_rating_done";
    public static final String KEY_INTERNAL_RATING_BLOG = "internal_rating_blog";
    public static final String KEY_INTERNAL_BLOG_SECTION_VISITED = "internal_blog_section_visited";
    public static final String KEY_INTERNAL_REMINDER_TIMESTAMP = "internal_reminder_timestamp";
    public static final String KEY_INTERNAL_APP_START = "internal_app_start";
    public static final String KEY_INTERNAL_LAST_VERSION = "internal_last_version";
    public static final String KEY_INTERNAL_UPDATE_REMINDER_TIMESTAMP = "internal_update_reminder_timestamp";
    public static final String KEY_NOTIF_LIGHT = "preferences_notif_light";
    public static final String KEY_INTERNAL_UUID = "internal_uuid";
    public static final String KEY_INTERNAL_USER_EMAIL = "internal_user_email";
    public static final String KEY_INTERNAL_USER_FIRST_NAME = "internal_first_name";
    public static final String KEY_INTERNAL_USER_GIVEN_NAME = "internal_given_name";
    public static final String KEY_INTERNAL_USER_ID = "internal_user_id";
    public static final String KEY_INTERNAL_USER_ID_TOKEN = "internal_user_id_token";
    public static final String KEY_INTERNAL_USER_AVATAR_URL = "internal_user_avatar_url";
    public static final String KEY_INTERNAL_USER_NAME = "internal_user_name";
    public static final String KEY_INTERNAL_ACCOUNT_REMINDER = "internal_account_reminder";
    public static final String KEY_INTERNAL_START_COUNTER = "internal_start_counter";
    public static final String KEY_INTERNAL_NOTIF_TOKEN_SEND = "internal_notif_token_send";
    public static final String KEY_INTERNAL_TOP_SERVICE_RELOAD = "internal_top_service_reload";

    public static final String KEY_INTERNAL_SHOP_VISIT_COUNTER = "internal_shop_visit_counter";
    public static final String KEY_INTERNAL_WEDDING_DRESS_FAVORITES = "internal_wedding_dress_favorites";
    public static final String KEY_INTERNAL_GUESTLIST_CONVERTED = "internal_guestlist_converted";

    public static final String KEY_INTERNAL_PRIVACY_TERMS = "internal_privacy_terms";

    /**
     * Still written by storeToken, read by getToken and removed by clearSignInAndToken.
     */
    @Deprecated
    public static final String KEY_INTERNAL_USER_TOKEN = "internal_user_token";

    /**
     * Compared with a strict greater-than in whole days, so a new reminder needs at least 6 full
     * days since the last one.
     */
    private final static int MIN_DAYS_BETWEEN_REMINDS = 5;

    /**
     * Equals 86,400,000 ms, which fits in an int. Dividing a long millisecond difference by it
     * truncates to whole days.
     */
    public final static int DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

    // every x app starts
    private final static int REMIND_EVERY_STARTS = 5;

    /**
     * Generated once and then persisted, so later calls return the same value.
     */
    public static String getUuid(Context context) {
        String uuid = getPreference(context, KEY_INTERNAL_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            setPreference(context, KEY_INTERNAL_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Reads an int that was stored as a String, as written by setPreference(String) or
     * setPreferences. Any failure returns defaultValue: a non-numeric string, a null, or a key
     * stored with another type, which makes getString throw. Example: "12" gives 12, "abc" gives
     * the default.
     */
    public static int getPreference(Context context, String preference, int defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return Integer.parseInt(preferences.getString(preference, defaultValue + ""));
        } catch (Exception e) {}
        return defaultValue;
    }

    public static String getPreference(Context context, String preference, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(preference, defaultValue);
    }

    public static boolean getPreference(Context context, String preference, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(preference, defaultValue);
    }

    /**
     * Unlike the int getPreference overload, this reads a value stored with putInt, as done by
     * setPreference(int) and the start counter.
     */
    public static int getIntPreference(Context context, String preference, int defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(preference, defaultValue);
    }

    public static long getLongPreference(Context context, String preference, long defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(preference, defaultValue);
    }

    /**
     * commit blocks the calling thread until the value is written.
     */
    public static void setPreference(Context context, String preference, long value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(preference, value);
        editor.commit();
    }

    public static void setPreference(Context context, String preference, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(preference, value);
        editor.commit();
    }

    public static void setPreference(Context context, String preference, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(preference, value);
        editor.commit();
    }

    /**
     * SharedPreferences has no double type, so the value is narrowed to float and loses precision;
     * read it back with getFloat.
     */
    public static void setPreference(Context context, String preference, double value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(preference, (float) value);
        editor.apply();
    }

    /**
     * Writes name/value string pairs in one commit, with keys at even indexes and values at odd
     * ones. Example: ("a","1","b","2") stores a=1 and b=2.
     */
    public static void setPreferences(Context context, String... nameValues) {

        // An odd count would leave a key without a value, so nothing at all is written in that
        // case.
        if (nameValues.length % 2 == 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            for (int x = 0; x < nameValues.length; x += 2) {
                editor.putString(nameValues[x], nameValues[x + 1]);
            }
            editor.commit();
        }

    }

    public static void setPreference(Context context, String preference, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(preference, value);
        editor.commit();
    }

    /**
     * Meant for each app start: increments the start counter that checkRatingReminder tests and
     * records the first start time.
     */
    public static void checkInternalSettings(Activity context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int startCounter = preferences.getInt(KEY_INTERNAL_START_COUNTER, 0);
        startCounter++;
        String firstAppStartDate = preferences.getString(KEY_INTERNAL_APP_START, "");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_INTERNAL_START_COUNTER, startCounter);
        // Only the first call stores the timestamp, as a decimal string of epoch milliseconds
        // rather than a long; later calls keep it.
        if (firstAppStartDate.isEmpty()) {
            editor.putString(KEY_INTERNAL_APP_START, "" + System.currentTimeMillis());
        }
        editor.commit();
    }

    /**
     * Shop visits are counted with putInt, so read the count with getIntPreference.
     */
    public static void incShopVisitCounter(Activity context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int visitCount = preferences.getInt(KEY_INTERNAL_SHOP_VISIT_COUNTER, 0);
        visitCount++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_INTERNAL_SHOP_VISIT_COUNTER, visitCount);
        editor.apply();
    }

    /**
     * Shows the rating dialog and returns true only when all four conditions hold: the inventory
     * reports the plus paket, at least 6 whole days passed since the last reminder, the start
     * count is a multiple of REMIND_EVERY_STARTS, and rating is not marked done. Otherwise it
     * returns false.
     */
    public static boolean checkRatingReminder(final Activity context) {

        // The listener only releases the holder when it reports a change; hasPlusPaket below is
        // read right after creation.
        SimpleHzaInventory inventoryHolder = SimpleHzaInventory.with(context, new InventoryChangedListener() {
            @Override
            public void onInventoryChanged(InventoryHolder inventoryHolder) {
                inventoryHolder.destroy();
            }
        });

        if (inventoryHolder.hasPlusPaket()) {

            int startCounter = getIntPreference(context, KEY_INTERNAL_START_COUNTER, 0);
            long lastReminderTimestamp = PreferencesUtils.getLongPreference(context, KEY_INTERNAL_REMINDER_TIMESTAMP, 0);
            boolean ratingDone = getPreference(context, KEY_INTERNAL_RATING_DONE, false);

            // Example: never reminded gives timestamp 0 and a huge day count. A reminder 5 days
            // and 20 hours ago gives 5, which is not above MIN_DAYS_BETWEEN_REMINDS.
            long timeSinceLastReminderDays = (System.currentTimeMillis() - lastReminderTimestamp)
                    / DAY_IN_MILLIS;
            boolean enoughDaysBetweenReminds = timeSinceLastReminderDays > MIN_DAYS_BETWEEN_REMINDS;
            // Example: start counts 5, 10 and 15 qualify, while 7 does not.
            boolean expectedAppStart = (startCounter % REMIND_EVERY_STARTS == 0);
            if (enoughDaysBetweenReminds && expectedAppStart && !ratingDone) {
                // Stamped before the dialog appears, so the next reminder waits no matter which
                // button the user picks.
                PreferencesUtils.setPreference(context, KEY_INTERNAL_REMINDER_TIMESTAMP,
                        System.currentTimeMillis());

                askUserToRate(context);

                return true;
            }
        }
        return false;
    }

    /**
     * Builds a three-button dialog whose choices are logged through Analytics. Only the done
     * button stops future reminders, by setting KEY_INTERNAL_RATING_DONE.
     */
    public static void askUserToRate(final Activity context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=de.teldalia.hp24"));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.rate_title);
        alertDialog.setMessage(R.string.rate_content);
        alertDialog.setNegativeButton(R.string.rate_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferencesUtils.setPreference(context, KEY_INTERNAL_RATING_DONE, true);
                Analytics.with(context).sendRating("done");
            }
        });
        // Later stores nothing locally; the timestamp set by checkRatingReminder already delays
        // the next prompt.
        alertDialog.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.with(context).sendRating("later");
            }
        });
        alertDialog.setPositiveButton("Bewerten", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without an app that handles the store intent, startActivity throws
                // ActivityNotFoundException. The exception is ignored and the rating is still
                // logged as yes.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                Analytics.with(context).sendRating("yes");
            }
        });
        alertDialog.create().show();
    }

    /**
     * Compares the running version with the one stored by updateAppVersion. When no version is
     * stored yet, it stores the current one and returns false. Later calls return true while the
     * stored version differs, until the caller calls updateAppVersion. Example: stored 1.2 and
     * running 1.3 gives true.
     */
    public static boolean lauchesNewVersion(Context context) {
        String appVersion = AndroidUtils.getVersion(context);
        String lastVersion = getPreference(context, KEY_INTERNAL_LAST_VERSION, (String) null);
        if (lastVersion == null) {
            // no version stored yet, remember the current one
            updateAppVersion(context);
        }
        // Uses the value read before updateAppVersion ran, so the first recorded launch is not
        // reported as new.
        return lastVersion != null && !appVersion.equals(lastVersion);
    }

    public static void updateAppVersion(Context context) {
        String appVersion = AndroidUtils.getVersion(context);
        setPreference(context, KEY_INTERNAL_LAST_VERSION, appVersion);
    }

    /**
     * null fields are passed to putString, which SharedPreferences treats as removing that key.
     */
    public static void storeSignInData(Context context, SignInData signInData) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_INTERNAL_USER_EMAIL, signInData.getEmail());
        editor.putString(KEY_INTERNAL_USER_AVATAR_URL, signInData.getPhotoUrl());
        editor.putString(KEY_INTERNAL_USER_ID, signInData.getId());
        editor.putString(KEY_INTERNAL_USER_NAME, signInData.getName());
        editor.putString(KEY_INTERNAL_USER_ID_TOKEN, signInData.getIdToken());
        editor.apply();
    }

    /**
     * Returns a new SignInData even when nobody signed in; missing fields come back as null rather
     * than the result itself being null.
     */
    public static SignInData getSignInData(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SignInData data = new SignInData();
        data.setName(preferences.getString(KEY_INTERNAL_USER_NAME, null));
        data.setEmail(preferences.getString(KEY_INTERNAL_USER_EMAIL, null));
        data.setId(preferences.getString(KEY_INTERNAL_USER_ID, null));
        data.setPhotoUrl(preferences.getString(KEY_INTERNAL_USER_AVATAR_URL, null));
        data.setIdToken(preferences.getString(KEY_INTERNAL_USER_ID_TOKEN, null));
        return data;
    }

    /**
     * Removes every key written by storeSignInData, plus the deprecated token from storeToken.
     */
    public static void clearSignInAndToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_INTERNAL_USER_EMAIL);
        editor.remove(KEY_INTERNAL_USER_AVATAR_URL);
        editor.remove(KEY_INTERNAL_USER_ID);
        editor.remove(KEY_INTERNAL_USER_ID_TOKEN);
        editor.remove(KEY_INTERNAL_USER_NAME);
        editor.remove(KEY_INTERNAL_USER_TOKEN);
        editor.apply();
    }

    public static void storeToken(Context context, String token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_INTERNAL_USER_TOKEN, token);
        editor.apply();
    }

    public static String getToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_INTERNAL_USER_TOKEN, null);
    }

    /**
     * Reads coordinates stored as floats. It returns null when either one is missing or exactly 0,
     * so a point on the equator or prime meridian counts as unset.
     */
    public static SimpleLocation getUserLocation(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        float lat = preferences.getFloat("preferences_latitude", 0);
        float lng = preferences.getFloat("preferences_longitude", 0);
        if (lat != 0 && lng != 0) {
            return new SimpleLocation(lat, lng);
        }
        return null;
    }

    /**
     * Records now as the last account reminder; shouldShowWeddianAccountReminder measures from
     * this time.
     */
    public static void updateWeddianAccountReminder(Context context) {
        setPreference(context, KEY_INTERNAL_ACCOUNT_REMINDER, System.currentTimeMillis());
    }

    public static boolean shouldShowWeddianAccountReminder(Context context) {
        long lastReminder = getLongPreference(context, KEY_INTERNAL_ACCOUNT_REMINDER, 0);
        long timeSinceLastReminder = System.currentTimeMillis() - lastReminder;
        // True when more than one full day has passed since the last reminder, or when there was
        // never one (timestamp 0).
        return timeSinceLastReminder > DAY_IN_MILLIS;
    }

    /**
     * False until savePrivacyTerms has been called.
     */
    public static boolean privacyTermsAccepted(Context context) {
        return getPreference(context, KEY_INTERNAL_PRIVACY_TERMS, false);
    }

    public static void savePrivacyTerms(Context context) {
        setPreference(context, KEY_INTERNAL_PRIVACY_TERMS, true);
    }
}
