/*
 * Shows a divider's title and always clears the click listener, so divider rows never react to
 * taps; a non-DividerView model leaves the label unchanged.
 */
package de.hp24.topic.views;

import android.view.View;

import de.hp24.topic.ActivityTopicClickListener;

public class DividerViewHolder extends BaseViewHolder {
    public DividerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(Object model, ActivityTopicClickListener topicClickListener) {
        if (model instanceof DividerView) {
            label.setText(((DividerView) model).getLabel());
        }
        itemView.setOnClickListener(null);
    }
}
