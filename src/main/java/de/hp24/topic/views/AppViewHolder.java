/*
 * Binds an AppConfig row from the config's title and description string resources; a tap goes
 * straight to onAppClick with no plus-package check.
 */
package de.hp24.topic.views;

import android.view.View;

import de.hp24.topic.ActivityTopicClickListener;
import de.hp24.utils.AppConfig;

public class AppViewHolder extends ItemBaseViewHolder {
    public AppViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(final Object model, final ActivityTopicClickListener topicClickListener) {
        if (model instanceof AppConfig) {
            label.setText(context.getString(((AppConfig) model).getTitleResId()));
            setDescription(context.getString(((AppConfig) model).getDescResId()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topicClickListener.onAppClick((AppConfig) model);
                }
            });
        } else {
            // Any other model clears the listener, so a recycled row keeps no click target from an
            // earlier binding.
            itemView.setOnClickListener(null);
        }
    }
}
