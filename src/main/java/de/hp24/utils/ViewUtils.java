/*
 * Static helpers that look up a child view by id, under a parent View or an Activity, cast it to
 * the expected widget type, and set its image, text, adapter or visibility.
 */
package de.hp24.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtils {

    public static void setDrawable(View view, int imageViewResourceId, Drawable drawable) {
        ImageView imageView = (ImageView) view.findViewById(imageViewResourceId);
        imageView.setImageDrawable(drawable);
    }

    public static void setText(View view, int textViewResourceId, String text) {
        TextView textView = (TextView) view.findViewById(textViewResourceId);
        textView.setText(text);
    }

    public static void setText(Activity activity, int textViewResourceId, String text) {
        TextView textView = (TextView) activity.findViewById(textViewResourceId);
        textView.setText(text);
    }

    /**
     * Null or "" hides the view with GONE, which also frees its layout space. Any other text, even
     * a blank one, makes it VISIBLE. The text is set in both cases.
     */
    public static void setTextOrHide(View view, int textViewResourceId, String text) {
        TextView textView = (TextView) view.findViewById(textViewResourceId);
        boolean hasText = text != null && !text.isEmpty();
        textView.setVisibility(hasText ? View.VISIBLE : View.GONE);
        textView.setText(text);
    }


    /**
     * The int is a string resource id, and setText resolves it. This overload differs from the
     * String one only by argument type, so the right one must be chosen at the call site.
     */
    public static void setText(View view, int textViewResourceId, int stringResourceId) {
        TextView textView = (TextView) view.findViewById(textViewResourceId);
        textView.setText(stringResourceId);
    }

    /**
     * Installs the adapter and the click listener together. A null listener clears any earlier
     * one.
     */
    public static void setListAdapter(View view, int listViewResourceId, ListAdapter listAdapter, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = (ListView) view.findViewById(listViewResourceId);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

}
