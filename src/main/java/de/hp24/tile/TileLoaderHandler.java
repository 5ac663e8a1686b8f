/*
 * Loader callbacks that create a TileLoader, hand its result to the controller, and then destroy
 * the loader, so each init runs one load. The id recorded in onCreateLoader is the one destroyed
 * when loading finishes.
 */
package de.hp24.tile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;

public class TileLoaderHandler implements LoaderManager.LoaderCallbacks<TilesWithDrawables> {

	private Activity context;
	private TileActivityController controller;

	private int myLoaderId;

	public TileLoaderHandler(Activity context, TileActivityController controller) {
		this.context = context;
		this.controller = controller;
	}

	@Override
	public Loader<TilesWithDrawables> onCreateLoader(int i, Bundle bundle) {
		Log.i("HZP", "onCreateLoader loader");
		myLoaderId = i;
		return new TileLoader(context);
	}

	@Override
	public void onLoadFinished(Loader<TilesWithDrawables> loader, TilesWithDrawables data) {
		Log.i("HZP", "onLoadFinished  => setTiles");
		controller.setTiles(data);
		// Destroying the loader after one delivery means a later init with the same id builds and
		// runs a new loader.
		context.getLoaderManager().destroyLoader(myLoaderId);
	}

	@Override
	public void onLoaderReset(Loader<TilesWithDrawables> loader) {
		// ignored
	}
}
