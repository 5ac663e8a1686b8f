/*
 * Binds a Hintlist row with its label and description. Taps go through handleClick, where the
 * plus-package check chooses between the hint list and the shop; other models clear the listener.
 */
package de.hp24.topic.views;

import android.view.View;

import de.hp24.schema.Hintlist;
import de.hp24.topic.ActivityTopicClickListener;

public class HintlistViewHolder extends ItemBaseViewHolder {
    public HintlistViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(final Object model, final ActivityTopicClickListener topicClickListener) {
        if (model instanceof Hintlist) {
            label.setText(((Hintlist) model).getLabel());
            setDescription(((Hintlist) model).getDescription());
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
