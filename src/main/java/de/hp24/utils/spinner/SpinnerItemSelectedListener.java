/*
 * Callback that receives the original typed item a spinner row was built from.
 */
package de.hp24.utils.spinner;

public interface SpinnerItemSelectedListener<T> {

	void onSpinnerItemSelected(T item);

}
