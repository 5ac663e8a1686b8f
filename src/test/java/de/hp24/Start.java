/*
 * Runs as a single Robolectric test to show what the app's first screen looks like. The launcher
 * Activity is looked up through the package manager and built to the resumed state. The main
 * looper is then advanced in timed steps. The decor view's tree is walked for texts, and the
 * window, plus any showing dialog centred above it, is drawn into one bitmap written as a PNG.
 */
package de.hp24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import backend.BackendStandIn;

/**
 * Starts the app under Robolectric, its host here: the backend stand-in on a free loopback port,
 * then the launcher Activity as the package manager names it. Prints the visible texts of the
 * window (and of a dialog above it) and writes a picture of it to target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The backend is started before the Activity is built, so calls made while the screen is
        // created find it running.
        System.out.println("Backend stand-in: " + BackendStandIn.start());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first launcher entry; an app with no launcher Activity throws
        // IndexOutOfBoundsException here.
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // Makes the intent explicit, so the Activity receives an intent naming its own class.
        main.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // Advances the clock too: the image loader's threads deliver their batches after a delay.
        for (int i = 0; i < 10; i++) {
            // Each round moves the looper clock 300 ms ahead and runs what is due, so ten rounds
            // cover three seconds of delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Real time for other threads to finish and post back, which idling the looper alone
            // does not give them.
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " shows:");
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog above it:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // A decor view that was never laid out reports 0, so 480 by 800 pixels is used instead to
        // keep createBitmap from failing.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // Centres the dialog on the window, e.g. a 480 wide window and a 400 wide dialog give
            // an x shift of 40; Math.max keeps a wider dialog at the left edge.
            canvas.translate(Math.max(0, (width - dialogView.getWidth()) / 2f), Math.max(0, (height - dialogView.getHeight()) / 2f));
            dialogView.draw(canvas);
        }
        // Relative to the working directory; FileOutputStream throws FileNotFoundException if the
        // target directory does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
