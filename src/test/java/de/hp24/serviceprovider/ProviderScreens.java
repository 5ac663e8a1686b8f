package de.hp24.serviceprovider;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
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

import de.hp24.AppTest;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.teldalia.hp24.R;

/**
 * Helpers of the provider and fair tests: a signed-in user with a folder, writes to the database
 * stand-in, and finding and clicking rows by their text on a screen laid out tall enough to hold
 * every row of its lists.
 */
public abstract class ProviderScreens extends AppTest {

    public static final String LICHTBLICK = "5300a1b2c3d4e5f6a7b8c901";

    /** Signs in and gives the user the folder "f1", as the folder screens would; returns "f1". */
    protected static String folder() {
        write("users/" + signIn() + "/weddianFolderId", "f1");
        return "f1";
    }

    /** The details of a provider as a list row, a suggestion or a bookmark opens them (VIEW_SP). */
    protected static ActivityController<SearchServiceProviderActivity> details(String id) throws Exception {
        Intent intent = new Intent(SearchServiceProviderActivity.ACTION_VIEW_SERVICE_PROVIDER, ServiceProviderContracts.createUri(id),
                RuntimeEnvironment.getApplication(), SearchServiceProviderActivity.class);
        ActivityController<SearchServiceProviderActivity> controller = Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup();
        final Activity activity = controller.get();
        waitFor(() -> activity.isFinishing() || ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        return controller;
    }

    protected static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** Lays the screen out 20000 px high, so lists create all their rows. */
    protected static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        return root;
    }

    /** The visible TextView under the view showing exactly the text, else one containing it, or null. */
    protected static TextView find(View view, String text) {
        TextView exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    private static TextView find(View view, String text, boolean exact) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().equals(text)
                : ((TextView) view).getText().toString().contains(text))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The menu of the screen's action bar: its own toolbar, or the one of the window. */
    protected static Menu menu(Activity activity) {
        idle();
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            toolbar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        }
        return ((Toolbar) toolbar).getMenu();
    }

    /** Lays the screen out and clicks the view showing the text, or its first clickable parent. */
    protected static void click(Activity activity, String text) {
        View view = find(layout(activity), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
