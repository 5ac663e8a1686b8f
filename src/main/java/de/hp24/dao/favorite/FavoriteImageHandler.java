/*
 * Defines the favorite_image table and converts between its rows and FavoriteImage objects.
 * onCreate builds the table, mapRow reads a row in SELECT_COLUMNS order, and createContentValues
 * turns an object back into column values. The select and update templates of this package use
 * these together.
 */
package de.hp24.dao.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.AbstractTableHandler;
import de.teldalia.android.db.RowMapper;
import de.hp24.gallery.FavoriteImage;

/**
 * Maps favorite_image rows: the user's rating and comment per gallery image, keyed by the unique
 * image name.
 */
public class FavoriteImageHandler extends AbstractTableHandler implements RowMapper<FavoriteImage> {
    public static final String TABLE_NAME = "favorite_image";

    public static final String COL_IMAGE_NAME = "image_name";
    public static final String COL_TOPIC_URL = "topic_url";
    public static final String COL_COMMENT = "comment";
    public static final String COL_RATING = "rating";

    public static final String WHERE_IMAGE_NAME = COL_IMAGE_NAME + " = ?";
    public static final String WHERE_TOPIC_URL = COL_TOPIC_URL + " = ?";

    public static final String[] SELECT_COLUMNS = new String[]{
            TABLE_NAME + "." + COL_IMAGE_NAME,
            TABLE_NAME + "." + COL_TOPIC_URL,
            TABLE_NAME + "." + COL_COMMENT,
            TABLE_NAME + "." + COL_RATING};

    public FavoriteImageHandler() {
        super(TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Image name is the primary key, so a plain insert of the same name fails, while an insert
        // with CONFLICT_REPLACE overwrites the existing row.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                COL_IMAGE_NAME + " VARCHAR(255) PRIMARY KEY NOT NULL, " +
                COL_TOPIC_URL + " VARCHAR(255), " +
                COL_COMMENT + " TEXT, " +
                COL_RATING + " REAL" +
                ")");
    }

    @Override
    public FavoriteImage mapRow(Cursor cursor, int startCol) {
        int c = startCol;
        // Java evaluates arguments left to right, so c++ reads name, topic url, comment and rating
        // in that order.
        return new FavoriteImage(cursor.getString(c++), cursor.getString(c++), cursor.getString(c++), cursor.getFloat(c++));
    }

    public ContentValues createContentValues(FavoriteImage o) {
        ContentValues cv = new ContentValues();
        cv.put(COL_IMAGE_NAME, o.getImageName());
        cv.put(COL_TOPIC_URL, o.getTopicUrl());
        cv.put(COL_COMMENT, o.getComment());
        // Rating goes into a REAL column; the topic url groups the images of one gallery for the
        // by-topic query.
        cv.put(COL_RATING, o.getRating());
        return cv;
    }
}
