/*
 * Robolectric tests cover the guidebook: a pager with three tabs (blog feed, guide feed,
 * bookmarks), the article screen ItemDisplayActivity, and the SQLite table of known feed items,
 * which records read state and the bookmark flag. The helpers find the page currently shown, lay
 * out its RecyclerView and read the card titles, while waitFor polls until the asynchronous feed
 * loads arrive. Each test follows data from a list to the stored item and back. A bookmark set on
 * a card or in the article toolbar writes the KnownFeedItem, and the bookmarks tab reads it from
 * there.
 */
package de.hp24.guidebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.hp24.AppTest;
import de.hp24.dao.DaoManager;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.topic.TopicScreen;
import de.teldalia.hp24.R;

public class GuidebookTest extends AppTest {

    /**
     * Title of the newest blog card, first in its list; the bookmark tests use it as the item with
     * id "blog-004".
     */
    private static final String NEWEST_BLOG = "Fotostory: Winterhochzeit an der Ostsee";

    /** The guidebook as the home banner and tile open it. */
    private GuidebookActivity openGuidebook() throws Exception {
        // Feeds load asynchronously, so the guidebook is handed back only once the shown page
        // lists at least one card.
        GuidebookActivity guidebook = Robolectric.buildActivity(GuidebookActivity.class).setup().get();
        waitFor(() -> titles(page(guidebook)).size() > 0);
        return guidebook;
    }

    /** The list of the page that is shown. */
    private static RecyclerView page(GuidebookActivity guidebook) {
        return (RecyclerView) shownFragment(guidebook).getView().findViewById(R.id.recyclerView);
    }

    /**
     * The pager keeps neighbouring pages alive, so the shown page is the fragment whose
     * user-visible hint is set and whose view exists; idle() runs first so a just-selected tab has
     * updated the hints. The cast is unchecked and the caller picks T.
     */
    private static <T extends Fragment> T shownFragment(GuidebookActivity guidebook) {
        idle();
        for (Fragment fragment : guidebook.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static View emptyState(RecyclerView page) {
        // The empty-state view sits two levels above the list, past the SwipeRefreshLayout, as a
        // sibling of that layout's content.
        return ((View) page.getParent().getParent()).findViewById(R.id.emptyState);
    }

    /** Lays every row out and returns the titles shown. */
    private static List<String> titles(RecyclerView list) {
        // Rows exist as children only after layout, so the list is laid out before reading; a list
        // that is not visible yields no titles at all.
        TopicScreen.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.cardViewMainTitle)).getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView list, String title) {
        // The position in titles matches getChildAt because both walk the laid-out children in
        // order; a missing title fails with the title as message.
        int index = titles(list).indexOf(title);
        assertTrue(title, index >= 0);
        return list.getChildAt(index);
    }

    private static void selectTab(GuidebookActivity guidebook, int index) {
        ((TabLayout) guidebook.findViewById(R.id.tabs)).getTabAt(index).select();
        idle();
    }

    /** The blog and guide tabs list their feeds, newest first; refreshing loads again; a row opens the article. */
    @Test
    public void tabsListBlogAndGuideFeeds() throws Exception {
        GuidebookActivity guidebook = openGuidebook();
        TabLayout tabs = (TabLayout) guidebook.findViewById(R.id.tabs);
        // Tab order: blog at 0, guide at 1, bookmarks at 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Lesezeichen", tabs.getTabAt(2).getText().toString());

        List<String> blog = titles(page(guidebook));
        // The blog feed yields five cards, newest first.
        assertEquals(5, blog.size());
        assertEquals(NEWEST_BLOG, blog.get(0));

        selectTab(guidebook, 1);
        final RecyclerView guide = page(guidebook);
        // The guide page loads when its tab is first selected, so the test waits for its three
        // cards.
        waitFor(() -> titles(guide).size() == 3);
        assertEquals("Die Gästeliste: Wer wird eingeladen?", titles(guide).get(0));
        // The card also shows the item's categories, here "Planung, Gäste".
        assertTrue(shows(row(guide, "Die Gästeliste: Wer wird eingeladen?"), "Planung, Gäste"));

        // A pull on the list calls the tab's refresh listener.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) guide.getParent();
        ((FeedFragment) shownFragment(guidebook)).onRefresh();
        // Calling onRefresh as a pull would, the indicator shows until the reload ends; the count
        // stays three afterwards, so a reload replaces the cards rather than adding to them.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, titles(guide).size());

        row(guide, "So behaltet ihr das Budget im Griff").performClick();
        Intent article = shadowOf(guidebook).getNextStartedActivity();
        assertEquals(ItemDisplayActivity.class.getName(), article.getComponent().getClassName());
        // The article intent carries the item's feed id and its title.
        assertEquals("guide-002", article.getStringExtra(ItemDisplayActivity.EXTRA_ID));
        assertEquals("So behaltet ihr das Budget im Griff", article.getStringExtra(ItemDisplayActivity.EXTRA_TITLE));
    }

    /** A bookmarked feed item is stored in SQLite, listed in the bookmarks tab, opens from there and is removed there. */
    @Test
    public void bookmarksTabListsBookmarkedItems() throws Exception {
        GuidebookActivity guidebook = openGuidebook();
        RecyclerView blog = page(guidebook);
        // The card's bookmark button stores the item in SQLite under its feed id, with the
        // favorite flag and the title.
        row(blog, NEWEST_BLOG).findViewById(R.id.bookmarkButton).performClick();
        idle();
        KnownFeedItem stored = DaoManager.with(app).selectKnownFeedItem("blog-004");
        assertTrue(stored.isFavorite());
        assertEquals(NEWEST_BLOG, stored.getTitle());

        selectTab(guidebook, 2);
        RecyclerView bookmarks = page(guidebook);
        // With one bookmark the empty state is hidden and the list shows just that item.
        assertEquals(View.GONE, emptyState(bookmarks).getVisibility());
        assertEquals("[" + NEWEST_BLOG + "]", titles(bookmarks).toString());

        row(bookmarks, NEWEST_BLOG).performClick();
        Intent article = shadowOf(guidebook).getNextStartedActivity();
        assertEquals(ItemDisplayActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("blog-004", article.getStringExtra(ItemDisplayActivity.EXTRA_ID));

        // Pressing the button again in the bookmarks tab clears the flag but keeps the stored row;
        // the tab empties and the empty state shows.
        row(bookmarks, NEWEST_BLOG).findViewById(R.id.bookmarkButton).performClick();
        idle();
        assertFalse(DaoManager.with(app).selectKnownFeedItem("blog-004").isFavorite());
        assertTrue(DaoManager.with(app).selectAllFavoriteKnownFeedItems().isEmpty());
        assertEquals(View.VISIBLE, emptyState(bookmarks).getVisibility());
    }

    /** The article is fetched by id, shown and stored as read; the toolbar bookmark sets it, and the guidebook shows it. */
    @Test
    public void articleIsShownMarkedReadAndBookmarked() throws Exception {
        Intent intent = new Intent(app, ItemDisplayActivity.class)
                .putExtra(ItemDisplayActivity.EXTRA_ID, "blog-003")
                .putExtra(ItemDisplayActivity.EXTRA_TITLE, "Die schönsten Brautfrisuren des Jahres");
        ItemDisplayActivity article = Robolectric.buildActivity(ItemDisplayActivity.class, intent).setup().get();
        // The article is fetched by id asynchronously; its stored row appears only after the load,
        // so waiting for the row means the content is on screen.
        waitFor(() -> DaoManager.with(app).selectKnownFeedItem("blog-003") != null);
        View screen = article.getWindow().getDecorView();
        assertTrue(shows(screen, "Von der Flechtkrone bis zum lockeren Dutt."));
        assertTrue(shows(screen, "4 Min"));
        KnownFeedItem read = DaoManager.with(app).selectKnownFeedItem("blog-003");
        // Opening the article marks it read with a positive value, without bookmarking it.
        assertTrue(read.getRead() > 0);
        assertFalse(read.isFavorite());

        MenuItem bookmark = bookmarkItem(article);
        assertTrue(bookmark.isVisible());
        assertEquals("Lesezeichen setzen", bookmark.getTitle().toString());
        // The toolbar item toggles the bookmark; afterwards its title switches from setting to
        // removing the bookmark.
        assertTrue(article.onOptionsItemSelected(bookmark));
        assertTrue(DaoManager.with(app).selectKnownFeedItem("blog-003").isFavorite());
        assertEquals("Zu den Lesezeichen hinzugefügt", ShadowToast.getTextOfLatestToast());
        assertEquals("Lesezeichen entfernen", bookmarkItem(article).getTitle().toString());

        // The guidebook, started again, lists it among the bookmarks.
        GuidebookActivity guidebook = openGuidebook();
        selectTab(guidebook, 2);
        assertEquals("[Die schönsten Brautfrisuren des Jahres]", titles(page(guidebook)).toString());

        // Read again, the item keeps its bookmark.
        ItemDisplayActivity again = Robolectric.buildActivity(ItemDisplayActivity.class, intent).setup().get();
        // Loading the article again rewrites its stored row, and the favorite flag must survive
        // that write.
        waitFor(() -> again.findViewById(R.id.d_article).getVisibility() == View.VISIBLE);
        assertTrue(DaoManager.with(app).selectKnownFeedItem("blog-003").isFavorite());
    }

    /** Error path and the notification start: an unknown id shows a toast and stores nothing; back leads to the guidebook. */
    @Test
    public void unknownArticleFromNotification() throws Exception {
        Intent intent = new Intent(app, ItemDisplayActivity.class)
                .putExtra(ItemDisplayActivity.EXTRA_ID, "gibt-es-nicht")
                .putExtra(ItemDisplayActivity.EXTRA_TITLE, "Neu im Blog")
                .putExtra(ItemDisplayActivity.EXTRA_FROM_NOTIFICATION, true);
        ItemDisplayActivity article = Robolectric.buildActivity(ItemDisplayActivity.class, intent).setup().get();
        // The failed load reports asynchronously, so the test waits for the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Artikel kann nicht geladen werden", ShadowToast.getTextOfLatestToast());
        assertNull(DaoManager.with(app).selectKnownFeedItem("gibt-es-nicht"));
        // With no item loaded, the toolbar hides the bookmark action.
        assertFalse(bookmarkItem(article).isVisible());

        // Started from a notification, back opens the guidebook and finishes the article instead
        // of only closing it.
        article.onBackPressed();
        assertEquals(GuidebookActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertTrue(article.isFinishing());
    }

    private static MenuItem bookmarkItem(ItemDisplayActivity article) {
        // idle() lets a menu that was invalidated after loading be rebuilt before the item is
        // read.
        idle();
        return ((Toolbar) article.findViewById(R.id.toolbar)).getMenu().findItem(R.id.d_action_bookmark);
    }
}
