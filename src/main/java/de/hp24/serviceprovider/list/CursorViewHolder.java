/*
 * Base view holder that binds its views from a cursor already moved to the row to show.
 */
package de.hp24.serviceprovider.list;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class CursorViewHolder extends RecyclerView.ViewHolder {
  public CursorViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void updateContent(Cursor dataCursor);
}
