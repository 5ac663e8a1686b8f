/*
 * Hosts the main tile list in a RecyclerView with a vertical LinearLayoutManager and keeps its
 * scroll state across recreation through the saved-instance Bundle. The three listener setters
 * only store references, and setTiles hands whatever is stored at that moment to a new
 * TileImageAdapter. Callers must therefore set the listeners before setTiles. updateTiles asks the
 * current adapter to redraw and does nothing until both the view and an adapter exist.
 */
package de.hp24.tile;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.schema.Topic;
import de.hp24.utils.list.ListItemSelectedListener;

/**
 * Shows the tile view (main list of tiles) as RecyclerView.
 */
public class DoubleTileViewFragment extends Fragment implements TileView {
    /**
     * Bundle key shared by onSaveInstanceState, onCreateView and onViewStateRestored for the
     * layout manager state.
     */
    private static final String LAYOUT_MANAGER = "layoutManagerState";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ListItemSelectedListener<Topic> listItemSelectedListener;
    private OnStatusClickListener onStatusClickListener;
    private BannerClickListener bannerClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("HZP", "onCreateView " + savedInstanceState);
        View view = inflater.inflate(R.layout.tile_view_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());

        // Non-null only when the fragment is being recreated; restores the scroll position that
        // onSaveInstanceState stored.
        if (savedInstanceState != null) {
            layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(LAYOUT_MANAGER));
        }

        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Applies the same saved layout state again after the framework has restored the view
        // hierarchy state.
        if (savedInstanceState != null) {
            // Restore state here
            Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable(LAYOUT_MANAGER);
            layoutManager.onRestoreInstanceState(savedRecyclerLayoutState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the layout manager's scroll state so a recreated fragment can return to the same
        // position.
        outState.putParcelable(LAYOUT_MANAGER, layoutManager.onSaveInstanceState());
    }

    @Override
    public void setListItemSelectedListener(ListItemSelectedListener<Topic> listItemSelectedListener) {
        this.listItemSelectedListener = listItemSelectedListener;
    }

    @Override
    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        this.onStatusClickListener = onStatusClickListener;
    }

    @Override
    public void setTiles(TilesWithDrawables tilesWithDrawables) {
        // Builds a new adapter on every call and passes the listener fields as they are now, null
        // for any setter not yet called.
        recyclerView.setAdapter(new TileImageAdapter(getActivity(), tilesWithDrawables, listItemSelectedListener, onStatusClickListener, bannerClickListener));
    }

    @Override
    public void updateTiles() {
        // Covers calls made before onCreateView (no RecyclerView yet) or before setTiles (no
        // adapter yet); both cases are silently skipped.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }
}
