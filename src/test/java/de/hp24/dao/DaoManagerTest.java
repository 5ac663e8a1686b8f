/*
 * Exercises DaoManager directly against the SQLite database that Robolectric gives the app. The
 * tests cover guests with event invites, the budget entry tree, checklist instances with user
 * answers, favourite images and known feed items. Each test gets a manager in open and checks
 * inserts, upserts, joins and cascading deletes. It reads the data back through the same manager,
 * or counts raw rows with count. Inserts write the new row id back into the passed object, and
 * later calls use that id as a key.
 */
package de.hp24.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.hp24.AppTest;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.data.Address;
import de.hp24.data.BudgetEntry;
import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.Guest;
import de.hp24.data.GuestEventInvite;
import de.hp24.data.InviteStatus;
import de.hp24.gallery.FavoriteImage;
import de.hp24.userdata.ChecklistInstance;
import de.hp24.userdata.UserAnswer;

/** Round trips through the app's SQLite schema (hza.db, version 3). */
public class DaoManagerTest extends AppTest {

    /**
     * Set anew before each test by open.
     */
    private DaoManager dao;

    @Before
    public void open() {
        dao = DaoManager.with(app);
    }

    private static EventInvite invite(EventType type, InviteStatus status, String table) {
        // Every invite starts with guest id 0 and fixed annotation, adults 2 and children 1, which
        // the first test reads back.
        return new EventInvite(0, type, 0, status, "vegetarisch", table, 2, 1);
    }

    private int count(String table) {
        // Counts with raw SQL that bypasses DaoManager, so rows the DAO would not return still
        // show. The table name is concatenated, so callers pass only fixed names.
        android.database.Cursor c = dao.getHelper().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void guestsWithInvitesAreJoinedReplacedAndDeletedWithTheirGuest() {
        Guest ben = new Guest(0, "Ben Braun", new Address("Weg 1", "10115", "Berlin"));
        Guest anna = new Guest(0, "Anna Adler", new Address("Platz 2", "80331", "München"));
        dao.insertGuest(ben);
        dao.insertGuest(anna);
        // Insert order decides the ids: Ben, inserted first, gets the smaller one.
        assertTrue(ben.getGuestId() > 0 && anna.getGuestId() > ben.getGuestId());

        // invites built for a new guest carry guest id 0: the argument is stored
        dao.updateEventInvites(anna.getGuestId(), Arrays.asList(invite(EventType.STANDESAMT, InviteStatus.INVITED, "3"),
                invite(EventType.HOCHZEIT, InviteStatus.ACCEPTED, "5")));
        // The invites come back in insertion order, carrying the guest id from the argument
        // instead of their own 0.
        List<EventInvite> invites = dao.selectEventInvites(anna.getGuestId());
        assertEquals(2, invites.size());
        EventInvite first = invites.get(0);
        assertEquals(anna.getGuestId(), first.getGuestId());
        assertEquals(EventType.STANDESAMT, first.getEventType());
        assertEquals(InviteStatus.INVITED, first.getStatus());
        assertEquals("vegetarisch", first.getAnnotation());
        assertEquals("3", first.getTableNo());
        assertEquals(2, first.getAdults());
        assertEquals(1, first.getChildren());

        // one row per invite, guests without invites once, by name
        List<GuestEventInvite> joined = dao.selectGuestsWithEventInvites();
        // Anna's two invites give two rows and Ben's none give one; sorting by name puts Anna at 0
        // and 1 and Ben at 2, with a null invite.
        assertEquals(3, joined.size());
        assertEquals("Anna Adler", joined.get(0).getGuest().guestName);
        assertEquals("München", joined.get(0).getGuest().getAddress().city);
        assertEquals("Ben Braun", joined.get(2).getGuest().guestName);
        assertNull(joined.get(2).getEventInvite());

        // The list replaces Anna's whole invite set, so one invite remains, and its null status is
        // stored and read back as null.
        dao.updateEventInvites(anna.getGuestId(), Collections.singletonList(invite(EventType.VERLOBUNG, null, "")));
        assertEquals(1, dao.selectEventInvites(anna.getGuestId()).size());
        assertNull(dao.selectEventInvites(anna.getGuestId()).get(0).getStatus());

        anna.guestName = "Anna Zander";
        dao.updateGuest(anna);
        // After the rename Anna still sorts first, because "Anna Zander" precedes "Ben Braun".
        assertEquals("Anna Zander", dao.selectGuestsWithEventInvites().get(0).getGuest().guestName);

        // Deleting the guest removes her invites too, so the invite table is empty and only Ben's
        // row joins.
        dao.deleteGuest(anna.getGuestId());
        assertEquals(0, count("event_invite"));
        assertEquals(1, dao.selectGuestsWithEventInvites().size());
    }

    @Test
    public void budgetTreeIsReadByParentAndRootAndChildrenGoWithTheirParent() {
        // The third constructor value is 0 here and 1, 2, 3 below; the children come back as Kleid
        // then Feier, matching it rather than insert order.
        BudgetEntry root = new BudgetEntry("Hochzeit", null, 0);
        dao.insertBudgetEntry(root);
        BudgetEntry feier = new BudgetEntry("Feier", "Abends", 2);
        feier.setParentId(root.getBudgetEntryId());
        feier.setRootId(root.getBudgetEntryId());
        feier.setPlannedCosts(5000);
        BudgetEntry kleid = new BudgetEntry("Kleid", null, 1);
        kleid.setParentId(root.getBudgetEntryId());
        kleid.setRootId(root.getBudgetEntryId());
        dao.insertBudgetEntry(feier);
        dao.insertBudgetEntry(kleid);
        BudgetEntry musik = new BudgetEntry("Musik", null, 3);
        musik.setParentId(feier.getBudgetEntryId());
        musik.setRootId(root.getBudgetEntryId());
        musik.setActualCosts(800);
        dao.insertBudgetEntry(musik);

        // Parent id 0 selects the top level, which holds only the root.
        assertEquals(1, dao.selectBudgetEntries(0).size());
        assertEquals(0, dao.selectBudgetEntries(0).get(0).getParentId());
        List<BudgetEntry> children = dao.selectBudgetEntries(root.getBudgetEntryId());
        assertEquals("Kleid", children.get(0).getLabel());
        assertEquals("Feier", children.get(1).getLabel());
        assertEquals(Integer.valueOf(5000), children.get(1).getPlannedCosts());
        // Actual costs that were never set read back as null, not 0.
        assertNull(children.get(1).getActualCosts());
        // Reading by root id returns all three descendants, including the grandchild Musik, but
        // not the root itself.
        assertEquals(3, dao.selectBudgetEntriesByRootId(root.getBudgetEntryId()).size());

        feier.setLabel("Hochzeitsfeier");
        dao.updateBudgetEntry(feier);
        assertEquals("Hochzeitsfeier", dao.selectBudgetEntry(feier.getBudgetEntryId()).getLabel());
        // Updating the parent leaves the child Musik and its actual costs of 800 untouched.
        assertEquals(Integer.valueOf(800), dao.selectBudgetEntry(musik.getBudgetEntryId()).getActualCosts());

        dao.deleteBudgetEntry(feier);
        // Deleting Feier also removes Musik, leaving only Kleid; deleting the root then empties
        // the table.
        assertEquals(1, dao.selectBudgetEntriesByRootId(root.getBudgetEntryId()).size());
        dao.deleteBudgetEntry(root);
        assertEquals(0, count("budget_entry"));
    }

    @Test
    public void checklistInstancesKeepTheirAnswersUntilDeleted() {
        ChecklistInstance first = new ChecklistInstance("cl-1", "Variante 1");
        ChecklistInstance second = new ChecklistInstance("cl-1", "Variante 2");
        dao.insertChecklistInstance(first);
        dao.insertChecklistInstance(second);
        dao.insertChecklistInstance(new ChecklistInstance("cl-2", "Variante 1"));
        assertEquals(2, dao.selectChecklistInstances("cl-1").size());
        assertEquals(3, dao.selectAllChecklisteInstance().size());
        // An instance is looked up by the pair of checklist id and instance name.
        ChecklistInstance found = dao.selectChecklistInstance("cl-1", "Variante 2");

        UserAnswer answer = new UserAnswer(found.getChecklistInstanceId(), "cp-1");
        answer.setChecked(true);
        answer.setAnswer("20.06.2026");
        // The first call inserts the answer and assigns its id; the second call, which now has an
        // id, updates that same row, so one answer remains.
        dao.updateUserAnswer(answer);
        assertTrue(answer.getUserAnswerId() > 0);
        answer.setChecked(false);
        dao.updateUserAnswer(answer);
        List<UserAnswer> answers = dao.selectUserAnswer(found.getChecklistInstanceId());
        assertEquals(1, answers.size());
        assertEquals("cp-1", answers.get(0).getCheckpointId());
        assertEquals("20.06.2026", answers.get(0).getAnswer());
        // The second save changed only the checked flag, and the answer text and checkpoint stay
        // as first stored.
        assertEquals(false, answers.get(0).isChecked());

        found.setInstanceName("Sommerfest");
        dao.updateChecklistInstance(found);
        // Renaming keeps the instance id, so the lookup by the new name finds the same row.
        assertEquals(found.getChecklistInstanceId(), dao.selectChecklistInstance("cl-1", "Sommerfest").getChecklistInstanceId());

        // Deleting the instance removes all its answers and leaves the other cl-1 instance.
        dao.deleteChecklistInstance(found);
        assertEquals(1, dao.selectChecklistInstances("cl-1").size());
        assertEquals(0, dao.selectAllUserAnswer().size());
    }

    @Test
    public void favouriteImagesAndKnownFeedItemsAreUpserts() {
        // updateFavoriteImage upserts by image name, so the second b.jpg write replaces comment
        // and rating instead of adding a row.
        dao.updateFavoriteImage(new FavoriteImage("b.jpg", "gallery/deko", "schön", 4f));
        dao.updateFavoriteImage(new FavoriteImage("a.jpg", "gallery/deko", null, 2f));
        dao.updateFavoriteImage(new FavoriteImage("c.jpg", "gallery/kleider", null, 1f));
        dao.updateFavoriteImage(new FavoriteImage("b.jpg", "gallery/deko", "traumhaft", 5f));
        // Only images of the given topic url return, so c.jpg is left out.
        List<FavoriteImage> deko = dao.selectFavoriteImageByTopicUrl("gallery/deko");
        assertEquals(2, deko.size());
        assertEquals("a.jpg", deko.get(0).getImageName());
        assertEquals("traumhaft", deko.get(1).getComment());
        assertEquals(5f, deko.get(1).getRating(), 0f);
        // An unknown image name gives null rather than an empty object.
        assertNull(dao.selectFavoriteImage("d.jpg"));

        KnownFeedItem older = feedItem("1", 100L, true);
        KnownFeedItem newer = feedItem("2", 200L, true);
        dao.updateKnownFeedItem(older);
        dao.updateKnownFeedItem(newer);
        dao.updateKnownFeedItem(feedItem("3", 300L, false));
        assertEquals(3, dao.selectAllKnownFeedItems().size());
        // Favourites come newest read first, 200 before 100, and the non-favourite item 3 is left
        // out.
        List<KnownFeedItem> favourites = dao.selectAllFavoriteKnownFeedItems();
        assertEquals("2", favourites.get(0).getId());
        assertEquals("1", favourites.get(1).getId());

        newer.setFavorite(false);
        // The upsert keeps the row and only clears its favourite flag, so the favourites drop to
        // one while the total stays three.
        dao.updateKnownFeedItem(newer);
        assertEquals(1, dao.selectAllFavoriteKnownFeedItems().size());
        assertEquals(3, dao.selectAllKnownFeedItems().size());
        KnownFeedItem read = dao.selectKnownFeedItem("2");
        assertEquals("Artikel 2", read.getTitle());
        assertEquals(200L, read.getRead());
        assertEquals(7, read.getReadingTime());
    }

    /**
     * The title is derived from the id, "Artikel 2" for "2", and the reading time is fixed at 7;
     * the last test reads both back.
     */
    private static KnownFeedItem feedItem(String id, long read, boolean favourite) {
        KnownFeedItem item = new KnownFeedItem();
        item.setId(id);
        item.setTitle("Artikel " + id);
        item.setCategory("Fotostories");
        item.setReadingTime(7);
        item.setRead(read);
        item.setFavorite(favourite);
        return item;
    }
}
