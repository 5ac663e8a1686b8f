package de.hp24.serviceprovider;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import de.hp24.AppTest;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.teldalia.hp24.R;

/** Helpers of the provider and fair tests. */
public abstract class ProviderScreens extends AppTest {

    /**
     * The provider id most tests open; its details, bookmarks and reviews all key on it.
     */
    public static final String LICHTBLICK = "5300a1b2c3d4e5f6a7b8c901";

    /** Signs in and gives the user the folder "f1"; returns "f1". */
    protected static String folder() {
        // signIn() runs first, so the path names the signed-in user.
        write("users/" + signIn() + "/weddianFolderId", "f1");
        return "f1";
    }

    /** The details of a provider as a list row, a suggestion or a bookmark opens them (VIEW_SP), once loaded. */
    protected static ActivityController<SearchServiceProviderActivity> details(String id) throws Exception {
        Intent intent = new Intent(SearchServiceProviderActivity.ACTION_VIEW_SERVICE_PROVIDER, ServiceProviderContracts.createUri(id));
        ActivityController<SearchServiceProviderActivity> controller = Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup();
        final Activity activity = controller.get();
        // An unknown id finishes the screen without a list. Waiting only for the adapter would
        // never end.
        waitFor(() -> activity.isFinishing() || ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        return controller;
    }

    protected static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Runs the pending write and its listeners before the caller reads data or opens a screen.
        idle();
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments come in key, value pairs with String keys. An odd count throws on the last
        // key, and a repeated key keeps the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The folder's place, as the folder settings store it in the preferences. */
    protected static void folderPlace(float lat, float lng) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("preferences_latitude", lat).putFloat("preferences_longitude", lng).commit();
    }

    /** The user grants the screen's location request (100); the device knows where it is. */
    protected static void grantLocation(Activity activity, double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without an enabled location mode, the granted permission alone gives no location.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Code 100 has to match the screen's own request; SearchServiceProviderActivityTest checks
        // that code.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog. */
    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Lays the screen out 20000 px high, so lists create all their rows (until the next frame). */
    protected static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The layout is exactly 1080 by 20000 px, so the list binds every row. A later frame lays
        // it out at the real size again, so call this before each lookup.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        return root;
    }

    /** The visible TextView under the view showing exactly the text, else one containing it, or null. */
    protected static TextView find(View view, String text) {
        // An exact match anywhere in the tree wins over an earlier partial one.
        TextView exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    private static TextView find(View view, String text, boolean exact) {
        // Invisible or gone views never match, and neither do any of their children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The menu of the screen's action bar: its own toolbar, or the window's. */
    protected static Menu menu(Activity activity) {
        // Pending work may still change the menu, so it runs first.
        idle();
        View toolbar = activity.findViewById(R.id.toolbar);
        // A screen with neither view fails here with a NullPointerException.
        return ((Toolbar) (toolbar != null ? toolbar : activity.findViewById(android.support.v7.appcompat.R.id.action_bar))).getMenu();
    }

    /** Lays the screen out and clicks the view showing the text, or its first clickable parent. */
    protected static void click(Activity activity, String text) {
        View view = find(layout(activity), text);
        assertNotNull("no view shows " + text, view);
        // The text's view or one of its parents must take clicks; the walk has no other stop.
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
