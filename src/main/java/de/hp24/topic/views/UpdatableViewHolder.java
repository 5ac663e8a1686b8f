/*
 * Lets TopicAdapter bind any holder from an untyped entry and the click listener.
 */
package de.hp24.topic.views;

import de.hp24.topic.ActivityTopicClickListener;

public interface UpdatableViewHolder {
    void update(Object model, ActivityTopicClickListener topicClickListener);
}
