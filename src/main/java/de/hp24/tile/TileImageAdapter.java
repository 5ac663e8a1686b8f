/*
 * Builds the scrolling home list: a status card first, then the rows of paired tiles, with four
 * banners spliced in at fixed indexes. The class of each element decides its view type, and the
 * view type picks the layout and holder. onBindViewHolder then casts the element to match that
 * holder. The list is fixed at construction and nothing here changes it afterwards.
 */
package de.hp24.tile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.schema.Topic;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class TileImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder,
     * so the two methods must stay in step.
     */
    private static final int TYPE_STATUS_VIEW = 1;
    private static final int TYPE_DOUBLE_TILE = 2;
    private static final int TYPE_BANNER_TILE = 3;

    /**
     * Only StatusViewElement, DoubleTileElement and BannerViewElement may be stored here, because
     * getItemViewType throws on any other class.
     */
    private List<Element> elements = new ArrayList<Element>();
    private OnStatusClickListener onStatusClickListener;
    private final BannerClickListener bannerClickListener;
    private ListItemSelectedListener<de.hp24.schema.Topic> listItemSelectedListener;

    public TileImageAdapter(Context context, TilesWithDrawables tilesWithDrawables,
                            ListItemSelectedListener<de.hp24.schema.Topic> listItemSelectedListener,
                            OnStatusClickListener onStatusClickListener,
                            BannerClickListener bannerClickListener) {
        this.onStatusClickListener = onStatusClickListener;
        this.bannerClickListener = bannerClickListener;
        elements.add(new StatusViewElement(context));
        elements.addAll(tilesWithDrawables.getDoubleTileElements());
        // The inserts run in order, and each index counts the banners already placed. With two
        // tile rows the list becomes status, row, banner, banner, banner, row, banner. With fewer
        // than two rows, add(6) throws IndexOutOfBoundsException.
        elements.add(2, new BannerViewElement(Banner.WEDDIAN_FOLDER, R.drawable.t_weddian_folder, R.string.banner_weddian_folder));
        elements.add(3, new BannerViewElement(Banner.SERVICE_PROVIDER, R.drawable.t_service_provider, R.string.banner_service_provider));
        elements.add(4, new BannerViewElement(Banner.HP24, R.drawable.t_news, R.string.banner_guide_book_blog));
        elements.add(6, new BannerViewElement(Banner.WEDDING_FAIR, R.drawable.t_wedding_fair, R.string.banner_wedding_fair));

        this.listItemSelectedListener = listItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // An unknown viewType leaves the holder null, so only the three codes from getItemViewType
        // may reach this switch.
        switch(viewType) {
            case TYPE_STATUS_VIEW:
                holder = new StatusViewHolder(inflater.inflate(R.layout.tile_status_view, parent, false), onStatusClickListener);
                break;
            case TYPE_DOUBLE_TILE:
                holder = new TileViewHolder(inflater.inflate(R.layout.tile_view_item_double, parent, false), listItemSelectedListener);
                break;
            case TYPE_BANNER_TILE:
                holder = new BannerViewHolder(inflater.inflate(R.layout.tile_banner_view, parent, false), bannerClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Element element = elements.get(position);
        // Holders are matched by class, not by viewType, and the cast relies on the element at
        // this position having the class that getItemViewType mapped to this holder.
        if(holder instanceof StatusViewHolder) {
            ((StatusViewHolder)holder).update((StatusViewElement) element);
        } else if(holder instanceof TileViewHolder) {
            ((TileViewHolder)holder).update((DoubleTileElement) element);
        } else if(holder instanceof BannerViewHolder) {
            ((BannerViewHolder)holder).update((BannerViewElement) element);
        }
    }

    @Override public int getItemCount() {
        return elements.size();
    }

    @Override public int getItemViewType(int position) {
        Object element = elements.get(position);
        int type;
        if(element instanceof StatusViewElement) {
            type = TYPE_STATUS_VIEW;
        } else if(element instanceof DoubleTileElement) {
            type = TYPE_DOUBLE_TILE;
        } else if(element instanceof BannerViewElement) {
            type = TYPE_BANNER_TILE;
        } else {
            throw new RuntimeException("unknown element: " + element.getClass());
        }
        return type;
    }
}
