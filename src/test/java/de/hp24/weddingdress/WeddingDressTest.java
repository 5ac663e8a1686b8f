/*
 * Robolectric tests of the wedding-dress browser: the list and its count subtitle, the
 * four-spinner filter with its empty state and reset, favourites with undo and their need for a
 * signed-in user, the image gallery, and the vendors for a dress. Data reaches the screen
 * asynchronously, so open and the tests wait with waitFor until rows and subtitle match instead of
 * asserting at once. rows lays out the RecyclerView and returns its attached children. filter and
 * withText walk view trees depth-first to find spinners and shown texts.
 */
package de.hp24.weddingdress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.hp24.AppTest;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.topic.TopicScreen;
import de.hp24.utils.PreferencesUtils;
import de.teldalia.hp24.R;

public class WeddingDressTest extends AppTest {

    /** The dress browser as the wedding-dress topic's app row opens it. */
    private WeddingDressActivity openBrowser(int dresses) throws Exception {
        // Builds the intent that tapping the named row of the given topic would start, then opens
        // the browser with it.
        return open(TopicScreen.tapRow("5241a95c67ec758080ac0f08", "Brautkleider"), dresses);
    }

    private WeddingDressActivity open(Intent intent, int dresses) throws Exception {
        WeddingDressActivity browser = Robolectric.buildActivity(WeddingDressActivity.class, intent).setup().get();
        // Waits for both the row count and a subtitle, since the list and the count can arrive
        // separately.
        waitFor(() -> rows(browser).size() == dresses && browser.getSupportActionBar().getSubtitle() != null);
        return browser;
    }

    private static RecyclerView list(WeddingDressActivity browser) {
        return (RecyclerView) browser.findViewById(R.id.recycler_view);
    }

    private static List<View> rows(WeddingDressActivity browser) {
        RecyclerView list = list(browser);
        // Layout is needed before the RecyclerView has child views for its items.
        TopicScreen.layOut(list);
        List<View> rows = new ArrayList<>();
        // A hidden list gives an empty result, so the empty-state case reads as zero rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void menu(WeddingDressActivity browser, int id) {
        idle();
        // Fails the test when the toolbar menu does not handle the item; the idle calls let work
        // queued before and after the action settle.
        assertTrue(((Toolbar) browser.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** Opens the filter, picks the values (null = leave) and presses the button. */
    private static void filter(WeddingDressActivity browser, int button, String... values) throws Exception {
        menu(browser, R.id.d_action_filter);
        // The filter dialog may show only after its data has loaded, so the test waits until it is
        // an AlertDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<Spinner> spinners = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), spinners);
        // Depth-first order fixes the spinners' order, and values is matched to them by index.
        assertEquals(4, spinners.size());
        // Values beyond the given ones and null values leave their spinners as they are;
        // ("A-Linie", null, "Herz") sets spinners 0 and 2.
        for (int i = 0; i < values.length; i++) {
            Spinner spinner = spinners.get(i);
            // Selects by comparing the value with each item; a value that no item equals changes
            // nothing.
            for (int p = 0; values[i] != null && p < spinner.getCount(); p++) {
                if (values[i].equals(spinner.getItemAtPosition(p))) {
                    spinner.setSelection(p);
                }
            }
        }
        // The positive button applies the selection; the neutral one, used without values, resets
        // the filter.
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Collects spinners in depth-first order and does not descend into a spinner itself.
     */
    private static void collect(View view, List<Spinner> spinners) {
        if (view instanceof Spinner) {
            spinners.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), spinners);
            }
        }
    }

    /**
     * Returns the first shown TextView whose text equals the string, searching depth-first, or
     * null; it reaches snackbar and hint buttons that have no known id.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The topic's dress row lists the dresses with their number; the filter narrows both. */
    @Test
    public void dressRowListsDressesAndFilterNarrowsThem() throws Exception {
        WeddingDressActivity browser = openBrowser(4);
        assertEquals("4 Brautkleider", browser.getSupportActionBar().getSubtitle());
        // The details line joins the model number and a note with a line break.
        View first = rows(browser).get(0);
        assertEquals("Atelier Beispiel", text(first, R.id.d_dress_title));
        assertEquals("Sommerwind · 2026", text(first, R.id.d_dress_subtitle));
        assertEquals("Modell SW-114\nauch in Ivory", text(first, R.id.d_dress_details));

        // Filters by the first and third spinners only.
        filter(browser, DialogInterface.BUTTON_POSITIVE, "A-Linie", null, "Herz");
        // count and list are two requests; both answers must have arrived
        waitFor(() -> "1 Brautkleid".equals(String.valueOf(browser.getSupportActionBar().getSubtitle())) && rows(browser).size() == 1);
        assertTrue(text(rows(browser).get(0), R.id.d_dress_details).startsWith("Modell SW-114"));
    }

    /** Rules: a filter without matches shows the empty state; "Zurücksetzen" drops the filter. */
    @Test
    public void emptyFilterResultAndReset() throws Exception {
        WeddingDressActivity browser = openBrowser(4);
        // Two values that no dress matches leave the list hidden and the empty state visible.
        filter(browser, DialogInterface.BUTTON_POSITIVE, "Meerjungfrau", "Ärmel");
        waitFor(() -> browser.findViewById(R.id.emptyState).getVisibility() == View.VISIBLE);
        assertEquals("Keine Brautkleider zu dieser Auswahl gefunden.", text(browser.getWindow().getDecorView(), R.id.emptyStateText));
        // The count arrives on its own, so it gets a separate wait.
        waitFor(() -> "0 Brautkleider".equals(String.valueOf(browser.getSupportActionBar().getSubtitle())));

        // No values: the neutral button alone drops the filter and all four dresses return.
        filter(browser, DialogInterface.BUTTON_NEUTRAL);
        waitFor(() -> rows(browser).size() == 4);
        assertEquals(View.GONE, browser.findViewById(R.id.emptyState).getVisibility());
    }

    /** "Merken" stores the dress under weddingDress/{uid}/favorites with a one-time hint; tapping again removes it, "Rückgängig" restores it; the favourites view lists it. */
    @Test
    public void favouriteToggleWithUndo() throws Exception {
        String uid = signIn();
        WeddingDressActivity browser = openBrowser(4);
        // Favourites are stored per user and by dress id; the second row is dress d-1002.
        String path = "weddingDress/" + uid + "/favorites/d-1002";

        rows(browser).get(1).findViewById(R.id.d_dress_favorite).performClick();
        idle();
        // The stored entry holds the dress data itself, such as producer and factory number, not
        // just a flag.
        assertEquals("Atelier Beispiel", ((Map<?, ?>) db(path)).get("producer"));
        assertEquals("SW-120", ((Map<?, ?>) db(path)).get("factoryNumber"));
        assertEquals("♥ Favorit", text(rows(browser).get(1), R.id.d_dress_favorite));
        // Closing the one-time hint sets the preference that keeps it from showing again.
        withText(browser.getWindow().getDecorView(), "OK").performClick();
        assertTrue(PreferencesUtils.getPreference(app, "internal_wedding_dress_favorites", false));

        // A second tap on the same dress removes the entry and shows a snackbar with undo.
        rows(browser).get(1).findViewById(R.id.d_dress_favorite).performClick();
        idle();
        assertNull(db(path));
        assertEquals("♡ Merken", text(rows(browser).get(1), R.id.d_dress_favorite));
        assertNotNull(withText(browser.getWindow().getDecorView(), "Aus Favoriten entfernt"));
        // Undo writes the entry back with its full data.
        withText(browser.getWindow().getDecorView(), "Rückgängig").performClick();
        idle();
        assertEquals("Atelier Beispiel", ((Map<?, ?>) db(path)).get("producer"));

        // The favourites item switches the list to the saved dresses, and pressing it again
        // switches back to all four with the count subtitle.
        menu(browser, R.id.d_action_favorites);
        waitFor(() -> rows(browser).size() == 1);
        assertEquals("Meine Favoriten", browser.getSupportActionBar().getSubtitle());
        assertEquals("♥ Favorit", text(rows(browser).get(0), R.id.d_dress_favorite));
        menu(browser, R.id.d_action_favorites);
        waitFor(() -> rows(browser).size() == 4);
        assertEquals("4 Brautkleider", browser.getSupportActionBar().getSubtitle());
    }

    /** Without a user (a tip push opens the browser before any sign-in): favouring and the favourites view only ask to sign in. */
    @Test
    public void favouritesNeedAUser() throws Exception {
        // A plain intent with no topic and no sign-in still loads the four dresses.
        WeddingDressActivity browser = open(new Intent(app, WeddingDressActivity.class), 4);
        rows(browser).get(0).findViewById(R.id.d_dress_favorite).performClick();
        idle();
        String hint = app.getString(R.string.please_create_account_favorites);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // Nothing is written under weddingDress without a user.
        assertNull(db("weddingDress"));
        // Clears the recorded toast so the next assertion sees a toast shown by the menu action,
        // not the earlier one.
        ShadowToast.reset();
        menu(browser, R.id.d_action_favorites);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // The list stays on all dresses when the favourites view is refused.
        assertEquals(4, rows(browser).size());
    }

    /** A dress opens its gallery with its images. */
    @Test
    public void dressOpensItsGallery() throws Exception {
        WeddingDressActivity browser = openBrowser(4);
        // Tapping a row starts the gallery for that dress.
        rows(browser).get(0).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(WeddingDressGallery.class.getName(), intent.getComponent().getClassName());
        WeddingDressGallery gallery = Robolectric.buildActivity(WeddingDressGallery.class, intent).setup().get();
        assertEquals("Atelier Beispiel", gallery.getSupportActionBar().getTitle());
        assertEquals("Sommerwind · Modell SW-114", gallery.getSupportActionBar().getSubtitle());
        TextView position = (TextView) gallery.findViewById(R.id.d_gallery_position);
        // The position label reads current page over total, counted from 1, and follows page
        // changes.
        assertEquals("1 / 2", position.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.d_gallery_pager)).setCurrentItem(1);
        assertEquals("2 / 2", position.getText().toString());
    }

    /** "Händler finden" lists the vendors that carry the dress. */
    @Test
    public void vendorsOfADress() throws Exception {
        WeddingDressActivity browser = openBrowser(4);
        // The third row's vendors button searches providers by dress id, here d-1003.
        rows(browser).get(2).findViewById(R.id.d_dress_vendors).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(SearchServiceProviderActivity.ACTION_VIEW_BY_DRESS_ID, intent.getAction());
        assertEquals("d-1003", intent.getStringExtra("dressId"));

        SearchServiceProviderActivity vendors = Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) vendors.findViewById(R.id.recycler_view);
        // The vendor list fills asynchronously, so the test waits until an adapter is set before
        // laying it out.
        waitFor(() -> list.getAdapter() != null);
        TopicScreen.layOut(list);
        assertEquals(1, list.getChildCount());
        assertNotNull(TopicScreen.row(list, "Brautmoden Elbflorenz"));
    }
}
