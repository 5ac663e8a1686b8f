/*
 * Callback receiving the database DbHelper opened, returning a T result.
 */
package de.teldalia.android.db;

import android.database.sqlite.SQLiteDatabase;

public interface SqlTemplate<T> {

	T doWithDb(SQLiteDatabase db);
}
