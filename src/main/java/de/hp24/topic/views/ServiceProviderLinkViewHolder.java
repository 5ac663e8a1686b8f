/*
 * Binds the link row appended after service providers, showing its label. A tap passes the stored
 * category slug to onServiceProviderCategoryClick without a plus-package check; other models clear
 * the listener.
 */
package de.hp24.topic.views;

import android.view.View;

import de.hp24.topic.ActivityTopicClickListener;

public class ServiceProviderLinkViewHolder extends BaseViewHolder {

    public ServiceProviderLinkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(final Object model, final ActivityTopicClickListener topicClickListener) {
        if (model instanceof LinkView) {
            label.setText(((LinkView) model).getLabel());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topicClickListener.onServiceProviderCategoryClick(((LinkView) model).getCategorySlug());
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }
}
