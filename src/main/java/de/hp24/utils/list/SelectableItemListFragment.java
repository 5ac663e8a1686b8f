/*
 * Shows typed items in a list through a SimpleAdapter and reports clicks with the original item.
 * updateItems wraps each item in a map that keeps the item itself under a private key. The
 * subclass adds display values to that map, and its configuration maps those keys to views in the
 * row layout. onListItemClick reads the item back from the same key, so the stored item and the
 * clicked row always stay together.
 */
package de.hp24.utils.list;

import android.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SelectableItemListFragment<T> extends ListFragment {

    private static final String ITEM_KEY_NAME = "_item";

    private ListItemSelectedListener<T> listItemSelected;

    private SimpleAdapter simpleAdapter;

    public void setListItemSelected(ListItemSelectedListener<T> listItemSelected) {
        this.listItemSelected = listItemSelected;
    }

    public SimpleAdapter updateItems(Iterable<T> items) {
        final List<Map<String, Object>> convertedData = new ArrayList<>();
        for (T item : items) {
            final Map<String, Object> map = new HashMap<>();
            map.put(ITEM_KEY_NAME, item);
            convertItemToMap(item, map);
            convertedData.add(map);
        }
        final SimpleAdapterConfiguration config = createSimpleAdapterConfiguration();
        // Each call builds a new adapter from the new data and replaces the list adapter, so the
        // previous rows are discarded.
        simpleAdapter = new SimpleAdapter(getActivity(), convertedData, config.getLayoutResourceId(), config.getFromMapKeys(), config.getToResourceIds());
        setListAdapter(simpleAdapter);
        return simpleAdapter;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (listItemSelected != null) {
            // The row object is the map built in updateItems, so the item stored under the private
            // key is cast back to T; without a listener, clicks are ignored.
            final T item = (T) ((Map) l.getItemAtPosition(position)).get(ITEM_KEY_NAME);
            listItemSelected.onListItemSelected(item);
        }
    }

    protected abstract void convertItemToMap(T item, Map<String, Object> map);

    protected abstract SimpleAdapterConfiguration createSimpleAdapterConfiguration();

}
