/*
 * Stores one known feed item by its id, inserting it or replacing the existing row.
 */
package de.hp24.dao.feed;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;

public class UpdateKnownFeedItem implements SqlTemplate<Void> {

	private KnownFeedItem knownFeedItem;

	/**
	 * Inserts the item, or replaces the stored one with the same id.
	 */
	public UpdateKnownFeedItem(KnownFeedItem knownFeedItem) {
		this.knownFeedItem = knownFeedItem;
	}

	@Override
	public Void doWithDb(SQLiteDatabase db) {
		KnownFeedItemHandler handler = new KnownFeedItemHandler();
		// CONFLICT_REPLACE swaps the whole row, so fields not set on the object, such as favorite,
		// overwrite the stored values with their defaults.
		db.insertWithOnConflict(KnownFeedItemHandler.TABLE_NAME, null, handler.createContentValues(knownFeedItem),
				SQLiteDatabase.CONFLICT_REPLACE);
		return null;
	}
}
