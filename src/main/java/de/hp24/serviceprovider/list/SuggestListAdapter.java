package de.hp24.serviceprovider.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Suggestion rows of the provider search: name and subtitle from the suggestion columns 1 and 2 of
 * ServiceProviderListCursor. The cursor may be null; the loader callbacks swap it without closing
 * it.
 */
public class SuggestListAdapter extends CursorAdapter {

    public SuggestListAdapter(Context context, Cursor cursor) {
        // Flags 0 register no content observer and no auto-requery, so new data arrives only
        // through swapCursor.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    /**
     * Column 0 is the _id that CursorAdapter requires. A null in column 1 or 2 shows an empty
     * line.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(2));
    }
}
