/*
 * Writes one favorite into favorite_image, keyed by its image name.
 */
package de.hp24.dao.favorite;

import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.gallery.FavoriteImage;

public class UpdateFavoriteImage implements SqlTemplate<Void> {

    private FavoriteImage favoriteImage;

    /**
     * Inserts the favorite, or replaces the stored one of the same image name.
     */
    public UpdateFavoriteImage(FavoriteImage favoriteImage) {
        this.favoriteImage = favoriteImage;
    }

    @Override
    public Void doWithDb(SQLiteDatabase db) {
        FavoriteImageHandler handler = new FavoriteImageHandler();
        // CONFLICT_REPLACE deletes the row with the same image name and inserts the new one, so
        // every column is overwritten, including a null comment. The returned row id is dropped.
        db.insertWithOnConflict(FavoriteImageHandler.TABLE_NAME, null, handler.createContentValues(favoriteImage),
                SQLiteDatabase.CONFLICT_REPLACE);
        return null;
    }
}
