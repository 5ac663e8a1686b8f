package de.teldalia.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table handlers: knows the table name, drops the table and, on an upgrade, creates
 * the table when an older database does not have it yet. Existing tables and their rows are kept.
 */
public abstract class AbstractTableHandler implements TableHandler {

	private String tableName;

	public AbstractTableHandler(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	@Override
	public void onDrop(SQLiteDatabase db) {
		// The name goes into the SQL as is, so it must be a plain table name.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only adds a missing table; the columns of an existing table are left unchanged.
		if (!tableExists(db)) {
			onCreate(db);
		}
	}

	protected boolean tableExists(SQLiteDatabase db) {
		// sqlite_master lists the database's tables; any row means the table exists.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName });
		try {
			return cursor.moveToFirst();
		} finally {
			// Closed in finally so the cursor is released even when moveToFirst throws.
			cursor.close();
		}
	}
}
