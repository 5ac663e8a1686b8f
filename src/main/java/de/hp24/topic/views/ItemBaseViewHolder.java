/*
 * Adds the details line shared by item rows; setDescription hides it for null or empty text and
 * shows it otherwise, so rows without text take no space.
 */
package de.hp24.topic.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;

public class ItemBaseViewHolder extends BaseViewHolder {

    private TextView description;

    public ItemBaseViewHolder(View itemView) {
        super(itemView);
        description = (TextView) itemView.findViewById(R.id.details);
    }

    protected void setDescription(String value) {
        description.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        description.setText(value);
    }
}
