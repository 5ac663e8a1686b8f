/*
 * Thin mediator between the activity and its TileView: the listener setters and setTiles forward
 * straight to the view, onStart refreshes it, and showTopic opens TopicActivity for a topic. The
 * listener setters must be called before setTiles for the new adapter to receive them.
 */
package de.hp24.tile;

import android.app.Activity;

import de.hp24.schema.Topic;
import de.hp24.topic.TopicActivity;
import de.hp24.utils.list.ListItemSelectedListener;

public class TileActivityController {
    protected Activity activity;
    protected TileView tileView;

    public TileActivityController(Activity activity, TileView tileView) {
        this.activity = activity;
        this.tileView = tileView;
    }

    public void setListItemSelectedListener(ListItemSelectedListener<Topic> listItemSelectedListener) {
        tileView.setListItemSelectedListener(listItemSelectedListener);
    }

    public void onStart() {
        // Runs on every activity start; the view ignores it until it has an adapter.
        tileView.updateTiles();
    }

    public void showTopic(Topic topic) {
        // TopicActivity.createIntent builds the intent, which is started from the held activity.
        activity.startActivity(TopicActivity.createIntent(activity, topic));
    }

    public void setTiles(TilesWithDrawables data) {
        tileView.setTiles(data);
    }

    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        tileView.setOnStatusClickListener(onStatusClickListener);
    }

    public void setBannerClickListener(BannerClickListener clickListener) {
        tileView.setBannerClickListener(clickListener);
    }
}
