package de.hp24;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendStandIn;
import de.hp24.iab.util.StoreStandIn;

/**
 * Base of the app's tests: each test starts on an empty database stand-in, a running backend
 * stand-in, no signed-in user and a store without purchases (Robolectric gives each test fresh
 * preferences and SQLite files). Helpers wait for work that ends on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void resetStandIns() throws Exception {
        // Robolectric creates a new Application for every test, so it is looked up again here.
        app = RuntimeEnvironment.getApplication();
        DatabaseStandIn.reset();
        BackendStandIn.start();
        // Each test starts without a user, so signIn() gives every test a new anonymous uid.
        FirebaseAuth.getInstance().signOut();
        StoreStandIn.reset();
        // FileProvider keeps the paths of the first test's data directory in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private; if it is renamed, getDeclaredField throws and every test fails in
        // setup.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until nothing is left, several times, so chained callbacks run too. */
    protected static void idle() {
        // Five passes at most: a longer chain, or work posted later by another thread, is not
        // waited for; use waitFor for that.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (background HTTP calls post back to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time; the looper's own clock is not advanced here.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The pause lets background threads finish and post; callbacks posted with a delay do
            // not run, since idle() runs only work that is already due.
            Thread.sleep(20);
        }
    }

    /** Signs in anonymously through the Auth stand-in, as BaseWeddianFolderActivity does, and returns the uid. */
    protected static String signIn() {
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
        // Throws a NullPointerException if the anonymous sign-in has not completed within idle().
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The database value at a path (plain Maps, Lists, Longs, Strings, Booleans), or null. */
    protected static Object db(String path) {
        return DatabaseStandIn.read(path);
    }

    /** True when a visible TextView under the view shows exactly or contains the text. */
    protected static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, even children that are VISIBLE themselves.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches on contains, so "Anna" is also found in "Eingeloggt als Anna".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
