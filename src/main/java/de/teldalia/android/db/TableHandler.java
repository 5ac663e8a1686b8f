package de.teldalia.android.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Per-table schema callbacks; onUpgrade gets the full version range, so each handler decides which
 * steps apply.
 */
public interface TableHandler {

	/**
	 * Callback when tables scheme should be created.
	 * @param db database object
	 */
	void onCreate(SQLiteDatabase db);
	
	/**
	 * Callback when the table should be deleted.
	 * @param db database object
	 */
	void onDrop(SQLiteDatabase db);
	
	/**
	 * Callback when version update should be done.
	 * @param db database object
	 * @param oldVersion former version
	 * @param newVersion new version
	 */
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
