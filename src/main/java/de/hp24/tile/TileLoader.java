/*
 * Loads the tile rows off the main thread through the checklist manager and wraps them in
 * TilesWithDrawables.
 */
package de.hp24.tile;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import de.hp24.userdata.ChecklistManager;

import java.util.List;

public class TileLoader extends AsyncTaskLoader<TilesWithDrawables> {

	public TileLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		// Every start forces a fresh background load, and no cached result is delivered first.
		this.forceLoad();
	}

	@Override
	public TilesWithDrawables loadInBackground() {
		Log.i("HZP", "TileLoader:load in background");
		List<DoubleTileElement> doubleTileElements = ChecklistManager.getInstance(getContext()).getAllTiles();
		return new TilesWithDrawables(doubleTileElements);
	}

}
