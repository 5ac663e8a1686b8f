/*
 * Connects a typed item list to an Android SimpleAdapter for spinners or action-bar navigation.
 * The constructor wraps each item in a row map under a hidden key, lets the subclass add display
 * columns, then builds the adapter from the subclass's layout configuration. Both selection
 * callbacks look the original item up by position in that same list and pass it to the listener.
 */
package de.hp24.utils.spinner;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import de.teldalia.hp24.R;
import de.hp24.utils.list.SimpleAdapterConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SpinnerAdapter<T> implements ActionBar.OnNavigationListener, AdapterView.OnItemSelectedListener {
    /**
     * Row-map key that holds the original item, so selection and findPosition can get it back.
     */
    private static final String KEY_ITEM = "_item";

    private SimpleAdapter simpleAdapter;
    /**
     * Rows are added in the input order, so a list index equals the spinner position.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    private SpinnerItemSelectedListener<T> itemSelectedListener;

    public SpinnerAdapter(Context context, List<T> items, SpinnerItemSelectedListener<T> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;

        for (T item : items) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put(KEY_ITEM, item);

            // Subclass adds the display columns named by the configuration's from-keys; this runs
            // inside the superclass constructor, so subclass fields are not yet initialized.
            convertEntry(result, item);

            itemList.add(result);
        }

        // Also called from the constructor, after all rows exist.
        SimpleAdapterConfiguration config = createSimpleAdapterConfiguration();

        this.simpleAdapter = new SimpleAdapter(context, itemList, config.getLayoutResourceId(),
                                               config.getFromMapKeys(), config.getToResourceIds());
        // The dropdown layout is fixed here, whatever layout the configuration supplies.
        this.simpleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_black);
    }

    public SimpleAdapter getSimpleAdapter() {
        return simpleAdapter;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Returns false when no listener is set, and true once the item has been passed on.
        boolean exectued = false;
        if (itemSelectedListener != null) {
            T item = (T) itemList.get(itemPosition).get(KEY_ITEM);
            itemSelectedListener.onSpinnerItemSelected(item);
            exectued = true;
        }
        return exectued;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onNavigationItemSelected(position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Linear search that returns the first index isItemId accepts, or -1 when nothing matches or
     * the list is empty.
     */
    public int findPosition(int itemId) {
        int result = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (isItemId((T) itemList.get(i).get(KEY_ITEM), itemId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    protected abstract SimpleAdapterConfiguration createSimpleAdapterConfiguration();

    protected abstract boolean isItemId(T item, int itemId);

    protected abstract void convertEntry(Map<String, Object> result, T item);

}
