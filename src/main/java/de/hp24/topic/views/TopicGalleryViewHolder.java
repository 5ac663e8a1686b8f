/*
 * Binds a TopicGallery row with its name and description. Taps go through handleClick, which opens
 * galleries via onGalleryClick without the plus-package check; other models clear the listener.
 */
package de.hp24.topic.views;

import android.view.View;

import de.hp24.gallery.TopicGallery;
import de.hp24.topic.ActivityTopicClickListener;

public class TopicGalleryViewHolder extends ItemBaseViewHolder {
    public TopicGalleryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(final Object model, final ActivityTopicClickListener topicClickListener) {
        if (model instanceof TopicGallery) {
            label.setText(((TopicGallery) model).getName());
            setDescription(((TopicGallery) model).getDescription());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(model, topicClickListener);
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }
}
