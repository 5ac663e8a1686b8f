/*
 * Keeps one attached view's visibility in step with the action bar. The constructor syncs the view
 * to the bar's current state, and onClick toggles both together. INVISIBLE rather than GONE is
 * used, so the view keeps its layout space while hidden.
 */
package de.hp24.gallery;

import android.app.ActionBar;
import android.view.View;

public class ActionBarStatusHandler {
	private ActionBar actionBar;
	private View view;

	public ActionBarStatusHandler(ActionBar actionBar, View view) {
		this.actionBar = actionBar;
		this.view = view;
		view.setVisibility(actionBar.isShowing() ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean onClick() {
		if (actionBar.isShowing()) {
			actionBar.hide();
			setAttachedViewVisibility(View.INVISIBLE);
		} else {
			actionBar.show();
			setAttachedViewVisibility(View.VISIBLE);
		}
		// Always returns true, so a caller can report the click as consumed.
		return true;
	}

	public void setAttachedViewVisibility(int status) {
		view.setVisibility(status);
	}

	public void showAttachedView() {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * The view is hidden only while the bar is hidden; with the bar showing it stays visible.
	 */
	public void hideAttachedViewIfNotShowing() {
		if (!actionBar.isShowing()) {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
