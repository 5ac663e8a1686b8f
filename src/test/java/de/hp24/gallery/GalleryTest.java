/*
 * Covers the gallery screens. GalleryGridActivity lists a gallery's images, sorted by their stored
 * FavoriteImage ratings, or by shape and name when the sort preference is off. GalleryActivity
 * pages through the images and writes stars and comments back through DaoManager. Ratings saved
 * before a grid opens change its order, so the tests seed them first. The offline test replaces
 * the OkHttp client in a static field of WeddianServiceGenerator with one whose interceptor fails,
 * and clears that field in finally.
 */
package de.hp24.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.hp24.AppTest;
import de.hp24.dao.DaoManager;
import de.hp24.topic.TopicScreen;
import de.hp24.utils.PreferencesUtils;
import de.hp24.webservice.WeddianServiceGenerator;
import de.teldalia.hp24.R;

public class GalleryTest extends AppTest {

    private static final String INSPIRATION = "528deec1b38214879e1193a8";
    /** Its only "Brautkleider" row is the gallery (Inspiration also has the dress app of that name). */
    private static final String INVITATION_CARDS = "5241a95e67ec758080ac14fd";

    /**
     * Polls until the adapter holds exactly the expected number of images, so a gallery loading
     * fewer never ends the wait.
     */
    private GalleryGridActivity openGrid(Intent intent, final int images) throws Exception {
        final GalleryGridActivity grid = Robolectric.buildActivity(GalleryGridActivity.class, intent).setup().get();
        waitFor(() -> grid(grid).getAdapter().getCount() == images);
        return grid;
    }

    private static GridView grid(GalleryGridActivity activity) {
        return (GridView) activity.findViewById(R.id.gallery_grid);
    }

    private static List<String> names(GalleryGridActivity activity) {
        GalleryAdapter adapter = (GalleryAdapter) grid(activity).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Collects names in adapter order, which is the displayed sort order.
            names.add(adapter.getImageDataFavorite(i).getImageData().getName());
        }
        return names;
    }

    /** The topic's gallery row opens the grid of the gallery's images, the rated one first. */
    @Test
    public void galleryRowOpensGridWithRatedImagesFirst() throws Exception {
        // Seeds a rating of 4 for kleid-3.png under topic url "brautkleider" before the grid
        // loads.
        DaoManager.with(app).updateFavoriteImage(new FavoriteImage("kleid-3.png", "brautkleider", "schön", 4));

        GalleryGridActivity grid = openGrid(TopicScreen.tapRow(INVITATION_CARDS, "Brautkleider"), 4);

        assertEquals("Brautkleider", grid.getTitle().toString());
        assertEquals("[kleid-3.png, kleid-1.png, kleid-2.png, kleid-4.png]", names(grid).toString());
        GridView cells = grid(grid);
        RatingBar stars = (RatingBar) cells.getAdapter().getView(0, null, cells).findViewById(R.id.rating_bar);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(4f, stars.getRating(), 0f);
        // Unrated cells hide the stars with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, cells.getAdapter().getView(1, null, cells).findViewById(R.id.rating_bar).getVisibility());
    }

    /** Rules: deep links open a gallery by id; without "sort by favourites" portrait images come first, then by name. */
    @Test
    public void deepLinkAndSortPreference() throws Exception {
        DaoManager.with(app).updateFavoriteImage(new FavoriteImage("torte-3.png", "hochzeitstorten", null, 5));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wedding-app.example/gallery/hochzeitstorten"));
        // The manifest's intent filter must route the gallery path to GalleryGridActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(GalleryGridActivity.class.getName(), target.activityInfo.name);

        GalleryGridActivity byRating = openGrid(link, 4);
        assertEquals("Hochzeitstorten", byRating.getTitle().toString());
        // torte-3.png, rated 5, comes first and the unrated images follow.
        assertEquals("[torte-3.png, torte-2.png, torte-4.png, torte-1.png]", names(byRating).toString());

        PreferencesUtils.setPreference(app, "preferences_sort_by_favorites", false);
        GalleryGridActivity byShape = openGrid(link, 4);
        // With the preference off the rating no longer counts: by the rule above, torte-2 and
        // torte-4 come first as portrait, and then torte-1 and torte-3 follow by name.
        assertEquals("[torte-2.png, torte-4.png, torte-1.png, torte-3.png]", names(byShape).toString());
    }

    /** A tapped image opens the pager on it; the user's stars and comment are kept in SQLite. */
    @Test
    public void pagerKeepsRatingAndCommentInSqlite() throws Exception {
        GalleryGridActivity grid = openGrid(TopicScreen.tapRow(INSPIRATION, "Tischdekoration"), 3);
        // A null view suffices for the click; position 1 holds tisch-2.png, which the pager then
        // opens.
        grid(grid).performItemClick(null, 1, 0);
        GalleryActivity pager = Robolectric.buildActivity(GalleryActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Tischdekoration", pager.getTitle().toString());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.image_action_bar).getVisibility());
        // Opening an image stores nothing until the user rates it.
        assertNull(DaoManager.with(app).selectFavoriteImage("tisch-2.png"));

        RatingBar stars = (RatingBar) pager.findViewById(R.id.rating_bar);
        // Each DPAD_RIGHT press raises the rating by one star, from 0 to 3, and the pager stores
        // it under the gallery id as topic url.
        for (int i = 0; i < 3; i++) {
            stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        FavoriteImage stored = DaoManager.with(app).selectFavoriteImage("tisch-2.png");
        assertEquals(3f, stored.getRating(), 0f);
        assertEquals("tischdekoration", stored.getTopicUrl());

        menu(pager, R.id.action_edit);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The comment dialog's EditText is found by searching the view tree.
        findEditText(dialog.getWindow().getDecorView()).setText("Mit Kerzen");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        stored = DaoManager.with(app).selectFavoriteImage("tisch-2.png");
        assertEquals("Mit Kerzen", stored.getComment());
        // Saving a comment keeps the stars already stored.
        assertEquals(3f, stored.getRating(), 0f);
        assertEquals("Mit Kerzen", ((TextView) pager.findViewById(R.id.user_comment)).getText().toString());

        menu(pager, R.id.action_info);
        assertTrue(shows(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "Foto: Deko Beispiel"));

        // Opened again, the grid shows the rated image first.
        GalleryGridActivity again = openGrid(TopicScreen.tapRow(INSPIRATION, "Tischdekoration"), 3);
        assertEquals("tisch-2.png", names(again).get(0));
    }

    /** Error path: without a connection the grid offers to try again, which loads the images. */
    @Test
    public void offlineGridOffersRetry() throws Exception {
        final boolean[] offline = {true};
        // The static client field is reached by reflection; createClient runs first so the field
        // holds a client to rebuild.
        Field client = WeddianServiceGenerator.class.getDeclaredField("client");
        client.setAccessible(true);
        WeddianServiceGenerator.createClient(app);
        // The interceptor throws while the flag is set; the flag sits in an array so the lambda
        // can see it change.
        client.set(null, ((OkHttpClient) client.get(null)).newBuilder().addInterceptor(chain -> {
            if (offline[0]) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            Intent intent = new Intent(app, GalleryGridActivity.class).putExtra(GalleryGridActivity.EXTRA_GALLERY_ID, "tischdekoration");
            GalleryGridActivity grid = Robolectric.buildActivity(GalleryGridActivity.class, intent).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The failed load leaves the grid empty and shows an error dialog whose positive
            // button retries.
            assertEquals(0, grid(grid).getAdapter().getCount());
            offline[0] = false;
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> grid(grid).getAdapter().getCount() == 3);
        } finally {
            // Clears the static client so later tests do not keep the failing interceptor.
            client.set(null, null);
        }
    }

    /** Taps an item of the action bar's menu, which the window builds through onCreateOptionsMenu. */
    private static void menu(GalleryActivity activity, int id) {
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
        idle();
    }

    /**
     * Depth-first search returning the first EditText in the tree, or null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
