/*
 * Feeds a grid of square topic tiles from the single topics in TilesWithDrawables, plus three
 * fixed topics that the constructor inserts before any view is built. getView inflates or reuses a
 * tile layout, sets its label, shows a map marker for the nearby category and loads the tile image
 * with Picasso. The image is resolved at runtime from the drawable name stored in the topic.
 */
package de.hp24.tile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.data.AppCategory;
import de.hp24.schema.Topic;
import de.hp24.utils.ViewUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private List<Topic> topics;
    private LayoutInflater layoutInflater;

    private Context context;

    public GridViewAdapter(Context context, TilesWithDrawables tilesWithDrawables) {
        this.context = context;
        // The extra topics are inserted once, here, so getCount and getItem already include them.
        topics = addGridTopics(tilesWithDrawables.getSingleTopics());
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inserts into the list it receives and returns that same list; the list needs at least three
     * entries, or add at index 3 throws IndexOutOfBoundsException.
     */
    private List<Topic> addGridTopics(List<Topic> singleTopics) {
        Topic nearmeTopic = new Topic();
        nearmeTopic.setTopicId("54490aac740fa842935e1835");
        nearmeTopic.setAppCategory(AppCategory.NEARBY);
        nearmeTopic.setImage("t_nearme");
        nearmeTopic.setHeaderImage("th_nearme");
        nearmeTopic.setItemOrder(3);
        nearmeTopic.setLabel("In meiner Nähe");

        singleTopics.add(3, nearmeTopic);

        Topic weddianFolderTopic = new Topic();
        weddianFolderTopic.setTopicId("weddianFolder");
        weddianFolderTopic.setImage("t_weddian_folder_square");
        weddianFolderTopic.setHeaderImage(null);
        weddianFolderTopic.setItemOrder(3);
        weddianFolderTopic.setLabel("Persönlicher Weddian Ordner");

        // Inserting at 3 pushes the nearby topic to index 4, so after this step the order is a, b,
        // c, weddianFolder, nearme, d.
        singleTopics.add(3, weddianFolderTopic);

        Topic guidebookTopic = new Topic();
        guidebookTopic.setTopicId("guidebook");
        guidebookTopic.setImage("t_news_square");
        guidebookTopic.setHeaderImage("t_news");
        guidebookTopic.setItemOrder(4);
        guidebookTopic.setLabel("Hochzeitsblog und Ratgeber");

        // Index 4 falls between the two earlier inserts: for a, b, c, d the final list is a, b, c,
        // weddianFolder, guidebook, nearme, d.
        singleTopics.add(4, guidebookTopic);


        return singleTopics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Reuses the recycled tile when the grid offers one and inflates single_tile1 only when it
        // does not.
        ViewGroup singleTile = (ViewGroup) convertView;
        if (singleTile == null) {
            singleTile = (ViewGroup) layoutInflater.inflate(R.layout.single_tile1, parent, false);
        }

        Topic topic = (Topic) getItem(i);

        // The layout may lack the marker view, hence the null check; the marker is visible only
        // for the NEARBY category and hidden otherwise.
        View mapMarker = singleTile.findViewById(R.id.mapmarker);
        if (mapMarker != null) {
            mapMarker.setVisibility(topic.getAppCategory() == AppCategory.NEARBY ? View.VISIBLE : View.GONE);
        }

        ViewUtils.setText(singleTile, R.id.title1, topic.getLabel());

        ImageView image = (ImageView) singleTile.findViewById(R.id.image1);
        // Resolves the drawable id from the name stored in the topic's image field; getIdentifier
        // returns 0 when no drawable of that name exists in the package.
        int resourceId = context.getResources().getIdentifier(topic.getImage(), "drawable", "de.teldalia.hp24");

        // The t_empty placeholder shows while loading, and fit scales the image to the ImageView's
        // measured size.
        Picasso.with(context).load(resourceId)
                .placeholder(R.drawable.t_empty)
                .fit().into(image);

        return singleTile;
    }
}
