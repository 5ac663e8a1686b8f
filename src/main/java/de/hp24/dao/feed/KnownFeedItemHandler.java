/*
 * Defines the known_feed_item table and converts between its rows and KnownFeedItem objects.
 * onCreate creates the table, mapRow reads a row in SELECT_COLUMNS order starting at startCol, and
 * createContentValues produces the values for an insert or replace. The feed query and update
 * templates combine these.
 */
package de.hp24.dao.feed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.AbstractTableHandler;
import de.teldalia.android.db.RowMapper;

/**
 * Maps known_feed_item rows, keyed by the feed item id.
 */
public class KnownFeedItemHandler extends AbstractTableHandler implements RowMapper<KnownFeedItem> {
	public static final String TABLE_NAME = "known_feed_item";

	public static final String COL_ID = "id";
	public static final String COL_TITLE = "title";
	public static final String COL_CATEGORY = "category";
	public static final String COL_THUMBNAIL = "thumbnail";
	public static final String COL_READING_TIME = "reading_time";
	public static final String COL_WORDS = "words";
	public static final String COL_READ = "read";
	public static final String COL_FAVORITE = "favorite";

	public static final String WHERE_ID = COL_ID + " = ?";
	/**
	 * The favorite flag is stored as an INTEGER 0 or 1, so this filter needs no bound argument.
	 */
	public static final String WHERE_FAVORITE = COL_FAVORITE + " = 1";

	public static final String[] SELECT_COLUMNS = new String[] {
			TABLE_NAME + "." + COL_ID,
			TABLE_NAME + "." + COL_TITLE,
			TABLE_NAME + "." + COL_CATEGORY,
			TABLE_NAME + "." + COL_THUMBNAIL,
			TABLE_NAME + "." + COL_READING_TIME,
			TABLE_NAME + "." + COL_WORDS,
			TABLE_NAME + "." + COL_READ,
			TABLE_NAME + "." + COL_FAVORITE };

	public KnownFeedItemHandler() {
		super(TABLE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Id is the primary key, so inserting with CONFLICT_REPLACE overwrites an item's earlier
		// row.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
				COL_ID + " VARCHAR(255) PRIMARY KEY NOT NULL, " +
				COL_TITLE + " TEXT, " +
				COL_CATEGORY + " TEXT, " +
				COL_THUMBNAIL + " TEXT, " +
				COL_READING_TIME + " INTEGER, " +
				COL_WORDS + " INTEGER, " +
				COL_READ + " INTEGER, " +
				COL_FAVORITE + " INTEGER" +
				")");
	}

	@Override
	public KnownFeedItem mapRow(Cursor cursor, int startCol) {
		KnownFeedItem o = new KnownFeedItem();
		int c = startCol;
		o.setId(cursor.getString(c++));
		o.setTitle(cursor.getString(c++));
		o.setCategory(cursor.getString(c++));
		o.setThumbnail(cursor.getString(c++));
		o.setReadingTime(cursor.getInt(c++));
		o.setWords(cursor.getInt(c++));
		// Epoch millis need a long; getInt would overflow, because any time later than 2^31 ms
		// (about 24.8 days after the epoch) no longer fits.
		o.setRead(cursor.getLong(c++));
		// Only 1 counts as a favorite. createContentValues writes only 1 or 0, and any other
		// stored value would read back as false.
		o.setFavorite(cursor.getInt(c++) == 1);
		return o;
	}

	public ContentValues createContentValues(KnownFeedItem o) {
		ContentValues cv = new ContentValues();
		cv.put(COL_ID, o.getId());
		cv.put(COL_TITLE, o.getTitle());
		cv.put(COL_CATEGORY, o.getCategory());
		cv.put(COL_THUMBNAIL, o.getThumbnail());
		cv.put(COL_READING_TIME, o.getReadingTime());
		cv.put(COL_WORDS, o.getWords());
		cv.put(COL_READ, o.getRead());
		cv.put(COL_FAVORITE, o.isFavorite() ? 1 : 0);
		return cv;
	}
}
