/*
 * Holds the row layout and the parallel arrays SimpleAdapter needs: the map key at each index of
 * fromMapKeys is shown in the view whose id sits at the same index of toResourceIds.
 */
package de.hp24.utils.list;

public class SimpleAdapterConfiguration {

    private int layoutResourceId;

    private String[] fromMapKeys;

    private int[] toResourceIds;

    public SimpleAdapterConfiguration(int layoutResourceId, String[] fromMapKeys, int[] toResourceIds) {
        this.layoutResourceId = layoutResourceId;
        this.fromMapKeys = fromMapKeys;
        this.toResourceIds = toResourceIds;
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    public String[] getFromMapKeys() {
        return fromMapKeys;
    }

    public int[] getToResourceIds() {
        return toResourceIds;
    }

}
