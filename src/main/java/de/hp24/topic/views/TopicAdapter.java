/*
 * Renders the mixed topic list, where each entry's class picks its row type. getItemViewType maps
 * the class to a constant, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then hands the entry and the shared click listener to the holder's update. The
 * list is held by reference, so entries the owner appends show after it notifies the adapter.
 */
package de.hp24.topic.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.gallery.TopicGallery;
import de.hp24.schema.Checklist;
import de.hp24.schema.Hintlist;
import de.hp24.serviceprovider.list.ListServiceProviderViewHolder;
import de.hp24.serviceprovider.provider.ListServiceProvider;
import de.hp24.topic.ActivityTopicClickListener;
import de.hp24.utils.AppConfig;

import java.util.List;

public class TopicAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One constant per entry class recognised in getItemViewType.
     */
    private static final int VIEW_DIVIDER = 1;
    private static final int VIEW_APP = 2;
    private static final int VIEW_CHECKLIST = 3;
    private static final int VIEW_HINTS = 4;
    private static final int VIEW_GALLERY = 5;
    private static final int VIEW_SERVICE_PROVIDER = 6;
    private static final int VIEW_CATEGORY_LINK = 7;

    private ActivityTopicClickListener topicClickListener;

    private List<Object> baseViewList;

    public TopicAdapter(List<Object> baseViewList, ActivityTopicClickListener topicClickListener) {
        this.baseViewList = baseViewList;
        this.topicClickListener = topicClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Dividers and service providers use their own layouts; the other five types share
        // topic_item. An unmatched type returns null, but getItemViewType only ever produces these
        // seven values.
        switch (viewType) {
            case VIEW_APP:
                holder = new AppViewHolder(layoutInflater.inflate(R.layout.topic_item, parent, false));
                break;
            case VIEW_DIVIDER:
                holder = new DividerViewHolder(layoutInflater.inflate(R.layout.topic_divider, parent, false));
                break;
            case VIEW_CHECKLIST:
                holder = new ChecklistViewHolder(layoutInflater.inflate(R.layout.topic_item, parent, false));
                break;
            case VIEW_HINTS:
                holder = new HintlistViewHolder(layoutInflater.inflate(R.layout.topic_item, parent, false));
                break;
            case VIEW_GALLERY:
                holder = new TopicGalleryViewHolder(layoutInflater.inflate(R.layout.topic_item, parent, false));
                break;
            case VIEW_SERVICE_PROVIDER:
                holder = new ListServiceProviderViewHolder(layoutInflater.inflate(R.layout.sp_list_item, parent, false));
                break;
            case VIEW_CATEGORY_LINK:
                holder = new ServiceProviderLinkViewHolder(layoutInflater.inflate(R.layout.topic_item, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that don't implement UpdatableViewHolder are not bound here.
        if (holder instanceof UpdatableViewHolder) {
            ((UpdatableViewHolder) holder).update(baseViewList.get(position), topicClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return baseViewList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        Object item = baseViewList.get(position);
        // Classes are tested in this order: a Hintlist entry, for example, maps to 4 and gets a
        // HintlistViewHolder.
        if (item instanceof DividerView) {
            type = VIEW_DIVIDER;
        } else if (item instanceof AppConfig) {
            type = VIEW_APP;
        } else if (item instanceof Checklist) {
            type = VIEW_CHECKLIST;
        } else if (item instanceof Hintlist) {
            type = VIEW_HINTS;
        }else if (item instanceof TopicGallery) {
            type = VIEW_GALLERY;
        } else if (item instanceof ListServiceProvider) {
            type =VIEW_SERVICE_PROVIDER;
        } else if (item instanceof LinkView) {
            type = VIEW_CATEGORY_LINK;
        } else {
            // Any other object in the list, such as a plain String, throws when RecyclerView asks
            // for its type.
            throw new RuntimeException("Unknown object: " + item);
        }
        return type;
    }
}
