/*
 * Looks up the stored favorite of one image by its primary key.
 */
package de.hp24.dao.favorite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.gallery.FavoriteImage;

import java.util.List;

public class SelectFavoriteImage implements SqlTemplate<FavoriteImage> {

    private String imageName;

    /**
     * Returns the favorite of one image, or null if the image has none.
     */
    public SelectFavoriteImage(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public FavoriteImage doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, FavoriteImageHandler.SELECT_COLUMNS);
        // The name is a bound argument, so quotes in it need no escaping.
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + FavoriteImageHandler.TABLE_NAME
                + " WHERE " + FavoriteImageHandler.WHERE_IMAGE_NAME, new String[]{imageName});
        List<FavoriteImage> result = DaoManager.mapRowsFromCursor(c, new FavoriteImageHandler());
        // Because the image name is the primary key, at most one row matches; an empty result
        // becomes null.
        return result.isEmpty() ? null : result.get(0);
    }
}
