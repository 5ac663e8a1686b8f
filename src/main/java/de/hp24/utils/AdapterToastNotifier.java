/*
 * Data-set observer that shows a toast with a quantity string for the adapter's item count
 * whenever the adapter changes or is invalidated. The private constructor means it is only created
 * and attached through register.
 */
package de.hp24.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.Adapter;
import android.widget.Toast;

import de.teldalia.hp24.R;

/**
 * Create a Toast when adapter data are changed
 */
public class AdapterToastNotifier extends DataSetObserver {

	private Context context;

	private Adapter adapter;

	private AdapterToastNotifier(Context context, Adapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	public static void register(Context context, Adapter adapter) {
		adapter.registerDataSetObserver(new AdapterToastNotifier(context, adapter));
	}

	@Override
	public void onChanged() {
		// The count is used twice: once to choose the plural form and once as the format argument,
		// so 3 items in English pick the "other" form filled with 3.
		String label = context.getResources().getQuantityString(R.plurals.guests_info, adapter.getCount(), adapter.getCount());
		Toast.makeText(context, label, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onInvalidated() {
		// An invalidated adapter is reported the same way as a change, with its current count.
		onChanged();
	}
}
