/*
 * Callback raised when checklist data changes, so an attached view can refresh.
 */
package de.hp24.checklist;

public interface DataSetChangedListener {

	public abstract void onDataSetChanged();

}
