/*
 * Gives the app one entry point for its SQLite reads and writes: each method wraps its arguments
 * in a query or statement object and hands it to the shared HzaDbHelper, with readSqlTemplate for
 * selects and writeSqlTemplate or writeSqlTemplates for changes. Guests, event invites, budget
 * entries, checklist instances, user answers, favorite images and known feed items are covered.
 * Two static helpers build a comma-separated column list and turn a cursor's rows into a list.
 */
package de.hp24.dao;

import android.content.Context;
import android.database.Cursor;

import de.teldalia.android.db.RowMapper;
import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.budget.DeleteBudgetEntry;
import de.hp24.dao.budget.InsertBudgetEntry;
import de.hp24.dao.budget.SelectBudgetEntries;
import de.hp24.dao.budget.SelectBudgetEntry;
import de.hp24.dao.budget.SelectRootBudgetEntries;
import de.hp24.dao.budget.UpdateBudgetEntry;
import de.hp24.dao.checklist.DeleteChecklistInstance;
import de.hp24.dao.checklist.InsertChecklistInstance;
import de.hp24.dao.checklist.SelectAllChecklistInstance;
import de.hp24.dao.checklist.SelectAllUserAnswer;
import de.hp24.dao.checklist.SelectChecklistInstance;
import de.hp24.dao.checklist.SelectChecklistInstanceByChecklist;
import de.hp24.dao.checklist.SelectUserAnswer;
import de.hp24.dao.checklist.UpdateChecklistInstance;
import de.hp24.dao.checklist.UpdateUserAnswer;
import de.hp24.dao.event.DeleteEventInvite;
import de.hp24.dao.event.InsertEventInvite;
import de.hp24.dao.event.SelectEventInvite;
import de.hp24.dao.favorite.SelectFavoriteImage;
import de.hp24.dao.favorite.SelectFavoriteImageByTopicUrl;
import de.hp24.dao.favorite.UpdateFavoriteImage;
import de.hp24.dao.feed.KnownFeedItem;
import de.hp24.dao.feed.SelectAllFavoriteKnownFeedItem;
import de.hp24.dao.feed.SelectAllKnownFeedItem;
import de.hp24.dao.feed.SelectKnownFeedItemById;
import de.hp24.dao.feed.UpdateKnownFeedItem;
import de.hp24.dao.guest.DeleteGuest;
import de.hp24.dao.guest.InsertGuest;
import de.hp24.dao.guest.SelectGuestAndEventInvite;
import de.hp24.dao.guest.UpdateGuest;
import de.hp24.data.BudgetEntry;
import de.hp24.data.EventInvite;
import de.hp24.data.Guest;
import de.hp24.data.GuestEventInvite;
import de.hp24.gallery.FavoriteImage;
import de.hp24.userdata.ChecklistInstance;
import de.hp24.userdata.UserAnswer;

import java.util.ArrayList;
import java.util.List;

public class DaoManager {

	private HzaDbHelper helper;

	public DaoManager(HzaDbHelper helper) {
		this.helper = helper;
	}

	/**
	 * Builds a fresh HzaDbHelper from the context; with() does the same, so each call yields a
	 * separate helper.
	 */
	public DaoManager(Context context) {
		this(new HzaDbHelper(context));
	}

	/**
	 * Exposes the helper so other code can reuse the same instance instead of opening another.
	 */
	public HzaDbHelper getHelper() {
		return helper;
	}

	public static DaoManager with(Context context) {
		return new DaoManager(context);
	}

	/**
	 * A comma goes before every column whenever the builder already holds text, so it can extend
	 * an existing clause: an empty builder with {"a","b"} gives "a, b", while "x" plus {"a"} gives
	 * "x, a".
	 */
	public static void appendSelectColumns(StringBuilder builder, String[] columns) {
		for (String s : columns) {
			if (builder.length() > 0)
				builder.append(", ");
			builder.append(s);
		}
	}

	/**
	 * Reads the cursor from its current position to the end and closes it in every case, even when
	 * the mapper throws; the row number passed to the mapper is always 0.
	 */
	public static <T> List<T> mapRowsFromCursor(Cursor c, RowMapper<T> mapper) {
		List<T> result = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				result.add(mapper.mapRow(c, 0));
			}
		} finally {
			if (c != null)
				c.close();
		}
		return result;
	}

	public List<GuestEventInvite> selectGuestsWithEventInvites() {
		return helper.readSqlTemplate(new SelectGuestAndEventInvite());
	}

	public void insertGuest(Guest guest) {
		helper.writeSqlTemplate(new InsertGuest(guest));
	}

	public void updateGuest(Guest guest) {
		helper.writeSqlTemplate(new UpdateGuest(guest));
	}

	public void deleteGuest(int guestId) {
		helper.writeSqlTemplate(new DeleteGuest(guestId));
	}

	public List<EventInvite> selectEventInvites(int guestId) {
		return helper.readSqlTemplate(new SelectEventInvite(guestId));
	}

	/**
	 * Replaces a guest's invites by deleting them all and then inserting the given ones, both
	 * passed in one writeSqlTemplates call in that order.
	 */
	public void updateEventInvites(int guestId, Iterable<EventInvite> eventInvites) {
		helper.writeSqlTemplates(new SqlTemplate[] { new DeleteEventInvite(guestId),
				new InsertEventInvite(guestId, eventInvites) });
	}

	public void insertBudgetEntry(BudgetEntry budgetEntry) {
		// Any id the caller set is discarded before the insert.
		budgetEntry.setBudgetEntryId(0);
		// A sort order of 0 counts as unset and is replaced by the current time in milliseconds,
		// so entries inserted later get larger values.
		if (budgetEntry.getSortOrder() == 0)
			budgetEntry.setSortOrder(System.currentTimeMillis());
		helper.writeSqlTemplate(new InsertBudgetEntry(budgetEntry));
	}

	public void updateBudgetEntry(BudgetEntry budgetEntry) {
		helper.writeSqlTemplate(new UpdateBudgetEntry(budgetEntry));
	}

	public void deleteBudgetEntry(BudgetEntry budgetEntry) {
		// Only the entry's id is used to find the row to delete.
		helper.writeSqlTemplate(new DeleteBudgetEntry(budgetEntry.getBudgetEntryId()));
	}

	public List<BudgetEntry> selectBudgetEntries(int parentId) {
		return helper.readSqlTemplate(new SelectBudgetEntries(parentId));
	}

	/**
	 * Filters by root id with its own query, unlike selectBudgetEntries, which filters by parent
	 * id.
	 */
	public List<BudgetEntry> selectBudgetEntriesByRootId(int rootId) {
		return helper.readSqlTemplate(new SelectRootBudgetEntries(rootId));
	}

	public BudgetEntry selectBudgetEntry(int budgetEntryId) {
		return helper.readSqlTemplate(new SelectBudgetEntry(budgetEntryId));
	}

	public List<ChecklistInstance> selectChecklistInstances(String checklistId) {
		return helper.readSqlTemplate(new SelectChecklistInstanceByChecklist(checklistId));
	}

	public List<UserAnswer> selectUserAnswer(int checklistInstanceId) {
		return helper.readSqlTemplate(new SelectUserAnswer(checklistInstanceId));
	}

	public ChecklistInstance selectChecklistInstance(String checklistId, String instancename) {
		return helper.readSqlTemplate(new SelectChecklistInstance(checklistId, instancename));
	}

	public void insertChecklistInstance(ChecklistInstance checklistInstance) {
		helper.writeSqlTemplate(new InsertChecklistInstance(checklistInstance));
	}

	public void deleteChecklistInstance(ChecklistInstance instance) {
		helper.writeSqlTemplate(new DeleteChecklistInstance(instance));
	}

	public void updateChecklistInstance(ChecklistInstance instance) {
		helper.writeSqlTemplate(new UpdateChecklistInstance(instance));
	}

	public void updateUserAnswer(UserAnswer userAnswer) {
		helper.writeSqlTemplate(new UpdateUserAnswer(userAnswer));
	}

	public List<FavoriteImage> selectFavoriteImageByTopicUrl(String topicUrl) {
		return helper.readSqlTemplate(new SelectFavoriteImageByTopicUrl(topicUrl));
	}

	public List<UserAnswer> selectAllUserAnswer() {
		return helper.readSqlTemplate(new SelectAllUserAnswer());
	}

	public List<ChecklistInstance> selectAllChecklisteInstance() {
		return helper.readSqlTemplate(new SelectAllChecklistInstance());
	}

	public void updateFavoriteImage(FavoriteImage favoriteImage) {
		helper.writeSqlTemplate(new UpdateFavoriteImage(favoriteImage));
	}

	public FavoriteImage selectFavoriteImage(String name) {
		return helper.readSqlTemplate(new SelectFavoriteImage(name));
	}

	public KnownFeedItem selectKnownFeedItem(String id) {
		return helper.readSqlTemplate(new SelectKnownFeedItemById(id));
	}

	public void updateKnownFeedItem(KnownFeedItem knownFeedItem) {
		helper.writeSqlTemplate(new UpdateKnownFeedItem(knownFeedItem));
	}

	public List<KnownFeedItem> selectAllFavoriteKnownFeedItems() {
		return helper.readSqlTemplate(new SelectAllFavoriteKnownFeedItem());
	}

	public List<KnownFeedItem> selectAllKnownFeedItems() {
		return helper.readSqlTemplate(new SelectAllKnownFeedItem());
	}

}
