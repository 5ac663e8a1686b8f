package de.hp24.dao.feed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;

import java.util.List;

public class SelectAllFavoriteKnownFeedItem implements SqlTemplate<List<KnownFeedItem>> {

	/**
	 * Returns the bookmarked feed items, the newest bookmark first (the read time is set when an
	 * item is bookmarked).
	 */
	public SelectAllFavoriteKnownFeedItem() {
		super();
	}

	@Override
	public List<KnownFeedItem> doWithDb(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		DaoManager.appendSelectColumns(sb, KnownFeedItemHandler.SELECT_COLUMNS);
		// No bind arguments are needed, since the favorite filter is a literal. Items with equal
		// read times come back in no set order.
		Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + KnownFeedItemHandler.TABLE_NAME
				+ " WHERE " + KnownFeedItemHandler.WHERE_FAVORITE
				+ " ORDER BY " + KnownFeedItemHandler.COL_READ + " DESC", null);
		return DaoManager.mapRowsFromCursor(c, new KnownFeedItemHandler());
	}
}
