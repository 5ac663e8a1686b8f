/*
 * Configures the app's SQLite database for the DbHelper base class: the file name, the schema
 * version and the seven table handlers for guests, event invites, budget entries, checklist
 * instances, user answers, favorite images and known feed items.
 */
package de.hp24.dao;

import android.content.Context;

import de.teldalia.android.db.DbHelper;
import de.teldalia.android.db.TableHandler;
import de.hp24.dao.budget.BudgetEntryTableHandler;
import de.hp24.dao.checklist.ChecklistInstanceTableHandler;
import de.hp24.dao.checklist.UserAnswerTableHandler;
import de.hp24.dao.event.EventInviteTableHandler;
import de.hp24.dao.favorite.FavoriteImageHandler;
import de.hp24.dao.feed.KnownFeedItemHandler;
import de.hp24.dao.guest.GuestTableHandler;

public class HzaDbHelper extends DbHelper {

	public static final String DATABASE_NAME = "hza.db";

	private static final int DATABASE_VERSION = 3;

	/**
	 * Static, so one set of handler objects is shared by every helper instance.
	 */
	private static final TableHandler[] TABLE_HANDLERS = { new GuestTableHandler(), new EventInviteTableHandler(),
			new BudgetEntryTableHandler(), new ChecklistInstanceTableHandler(), new UserAnswerTableHandler(),
			new FavoriteImageHandler(), new KnownFeedItemHandler() };

	/**
	 * Package-private, so code outside this package gets a helper through DaoManager.
	 */
	HzaDbHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION, TABLE_HANDLERS);
	}

}
