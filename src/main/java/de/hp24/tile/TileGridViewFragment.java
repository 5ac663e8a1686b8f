/*
 * Shows topic tiles in a grid and routes each tap: two topic ids open fixed activities, and any
 * other topic goes to the registered selection listener. setTiles must run after onCreateView,
 * because it binds to the grid created there. updateTiles only refreshes an adapter that is
 * already set. The status and banner listeners are accepted but not stored, since this grid has no
 * such elements.
 */
package de.hp24.tile;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.teldalia.hp24.R;
import de.hp24.schema.Topic;
import de.hp24.utils.Config;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.WeddianFolderActivity;

public class TileGridViewFragment extends Fragment implements AdapterView.OnItemClickListener, TileView {

	private GridView _gridView;
	private ListItemSelectedListener<de.hp24.schema.Topic> listItemSelectedListener;
	private GridViewAdapter _adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_gridView = (GridView) inflater.inflate(R.layout.tile_gridview_fragment, container, false);
		_gridView.setOnItemClickListener(this);
		return _gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// When no listener has been set, taps do nothing at all, including taps on the two
		// fixed-id tiles.
		if (listItemSelectedListener != null) {
			// The item comes from the adapter bound in setTiles, and the cast assumes that adapter
			// yields Topic objects.
			Topic topic = (Topic) adapterView.getAdapter().getItem(i);
			if ("guidebook".equals(topic.getTopicId())) {
				startActivity(new Intent(getActivity(), Config.APP_GUIDE_BOOK.getActivity()));
			} else if ("weddianFolder".equals(topic.getTopicId())) {
				startActivity(new Intent(getActivity(), WeddianFolderActivity.class));
			} else {
				listItemSelectedListener.onListItemSelected(topic);
			}
		}

	}

	@Override
	public void setListItemSelectedListener(ListItemSelectedListener<Topic> listItemSelectedListener) {
		this.listItemSelectedListener = listItemSelectedListener;
	}

	@Override
	public void setTiles(TilesWithDrawables tilesWithDrawables) {
		_adapter = new GridViewAdapter(getActivity(), tilesWithDrawables);
		_gridView.setAdapter(_adapter);
	}

    @Override
    public void updateTiles() {
        // This guard lets callers refresh before any tiles have arrived without failing.
        if(_adapter != null) {
            _adapter.notifyDataSetChanged();
        }
    }

    @Override
	public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
		// ignored
	}

	@Override
	public void setBannerClickListener(BannerClickListener bannerClickListener) {
		// ignored
	}


}
