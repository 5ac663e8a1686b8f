/*
 * Lists the stored favorites that share one topic url, as rows mapped by FavoriteImageHandler.
 */
package de.hp24.dao.favorite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.teldalia.android.db.SqlTemplate;
import de.hp24.dao.DaoManager;
import de.hp24.gallery.FavoriteImage;

import java.util.List;

public class SelectFavoriteImageByTopicUrl implements SqlTemplate<List<FavoriteImage>> {

    private String topicUrl;

    /**
     * Returns the favorites of all images of one gallery, ordered by image name.
     */
    public SelectFavoriteImageByTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    @Override
    public List<FavoriteImage> doWithDb(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        DaoManager.appendSelectColumns(sb, FavoriteImageHandler.SELECT_COLUMNS);
        // Ordering by the primary key gives a stable order. Images without a favorite have no row,
        // so the list can be shorter than the gallery, or empty.
        Cursor c = db.rawQuery("SELECT " + sb.toString() + " FROM " + FavoriteImageHandler.TABLE_NAME
                + " WHERE " + FavoriteImageHandler.WHERE_TOPIC_URL
                + " ORDER BY " + FavoriteImageHandler.COL_IMAGE_NAME, new String[]{topicUrl});
        return DaoManager.mapRowsFromCursor(c, new FavoriteImageHandler());
    }
}
