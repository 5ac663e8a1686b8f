/*
 * Fetches one known feed item by its primary key.
 */
package de.hp24.dao.feed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;

import java.util.List;

public class SelectKnownFeedItemById implements SqlTemplate<KnownFeedItem> {

	private String id;

	/**
	 * Returns the known feed item with this id, or null if it is not known.
	 */
	public SelectKnownFeedItemById(String id) {
		this.id = id;
	}

	@Override
	public KnownFeedItem doWithDb(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		DaoManager.appendSelectColumns(sb, KnownFeedItemHandler.SELECT_COLUMNS);
		// The id is bound rather than concatenated, so any characters in it are matched literally.
		Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + KnownFeedItemHandler.TABLE_NAME
				+ " WHERE " + KnownFeedItemHandler.WHERE_ID, new String[] { id });
		List<KnownFeedItem> result = DaoManager.mapRowsFromCursor(c, new KnownFeedItemHandler());
		// Since id is the primary key, the list holds zero or one item; an empty list becomes
		// null.
		return result.isEmpty() ? null : result.get(0);
	}
}
