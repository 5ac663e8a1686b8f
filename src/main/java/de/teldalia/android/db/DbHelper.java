/*
 * Routes schema creation and upgrades to each TableHandler in array order, and runs SqlTemplate
 * callbacks on a database it opens and closes around every call. Write callbacks run inside one
 * transaction that commits only when doWithDb returns normally.
 */
package de.teldalia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private TableHandler[] tableHandlers;

	protected DbHelper(Context context, String name, int version, TableHandler[] tableHandlers) {
		super(context, name, null, version);
		this.tableHandlers = tableHandlers;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// SQLite enforces foreign keys per connection, so this runs on every open; read-only
			// connections skip it.
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (TableHandler tableHandler : tableHandlers) {
			tableHandler.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (TableHandler tableHandler : tableHandlers) {
			tableHandler.onUpgrade(db, oldVersion, newVersion);
		}
	}
	
	public void recreateTables() {
		SQLiteDatabase db = getWritableDatabase();
		for (TableHandler tableHandler : tableHandlers) {
			// Each handler drops and recreates its table before the next handler runs.
			tableHandler.onDrop(db);
			tableHandler.onCreate(db);
		}
		close(db);
	}

	public void close(SQLiteDatabase db) {
		db.close();
	}

	public <T> T writeSqlTemplate(SqlTemplate<T> sqlTemplate) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		try {
			T result = sqlTemplate.doWithDb(db);
			// If doWithDb throws, this is skipped and endTransaction rolls back every change.
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
			close(db);
		}
	}

	/**
	 * All templates share one transaction, so one failure rolls back them all; their results are
	 * discarded.
	 */
	public void writeSqlTemplates(SqlTemplate<?>[] sqlTemplates) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (SqlTemplate<?> sqlTemplate : sqlTemplates) {
				sqlTemplate.doWithDb(db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close(db);
		}
	}

	public <T> T readSqlTemplate(SqlTemplate<T> sqlTemplate) {
		// Reads run without a transaction.
		SQLiteDatabase db = getReadableDatabase();
		try {
			return sqlTemplate.doWithDb(db);
		} finally {
			close(db);
		}
	}
}
