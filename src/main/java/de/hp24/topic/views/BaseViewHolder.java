/*
 * Base holder for topic rows: it caches the context and label TextView, and handleClick decides
 * what a tap does. Galleries open at once. Every other item is first checked with
 * PlusPaketVerifier and, if available, sent to the checklist or hintlist callback; otherwise the
 * shop opens for the topic.
 */
package de.hp24.topic.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.gallery.TopicGallery;
import de.hp24.iab.ShopActivity;
import de.hp24.schema.Checklist;
import de.hp24.schema.Hintlist;
import de.hp24.schema.Topic;
import de.hp24.topic.ActivityTopicClickListener;
import de.hp24.utils.PlusPaketVerifier;

public class BaseViewHolder extends RecyclerView.ViewHolder implements UpdatableViewHolder {

    protected TextView label;

    protected Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        label = (TextView) itemView.findViewById(R.id.label);
    }

    /**
     * Empty by default, so a holder that doesn't override it binds nothing.
     */
    @Override
    public void update(final Object model, final ActivityTopicClickListener topicClickListener) {

    }

    protected void handleClick(final Object item, final ActivityTopicClickListener topicClickListener) {
        final String weddianFolderId = topicClickListener.getWeddianFolderId();
        final Topic topic = topicClickListener.getTopic();
        if (item instanceof TopicGallery) {
            TopicGallery topicGallery = (TopicGallery) item;
            topicClickListener.onGalleryClick(topicGallery);
        } else {
            PlusPaketVerifier.with(context, weddianFolderId).verifyItem(topic.getTopicId(), item, new PlusPaketVerifier.VerifyItemListener() {
                @Override
                public void onVerifyItem(boolean itemAvailable) {
                    // An available item that is neither a Checklist nor a Hintlist does nothing.
                    if (itemAvailable) {
                        if (item instanceof Checklist) {
                            Checklist checklist = (Checklist) item;
                            topicClickListener.onChecklistClick(checklist);
                        } else if (item instanceof Hintlist) {
                            Hintlist hintlist = (Hintlist) item;
                            topicClickListener.onHintlistClick(hintlist);
                        }
                    } else {
                        // An unavailable item of any type leads to the shop, which gets the
                        // topic's label.
                        ShopActivity.launchActivity(context, topic.getLabel());
                    }
                }
            });
        }
    }
}
