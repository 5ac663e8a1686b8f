/*
 * Turns the cursor's current row, given its row number, into one T.
 */
package de.teldalia.android.db;

import android.database.Cursor;

public interface RowMapper<T> {

	T mapRow(Cursor cursor, int rowNum);
}
