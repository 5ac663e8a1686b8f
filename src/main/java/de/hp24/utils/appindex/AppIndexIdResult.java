/*
 * Holds an item id together with whether it came from an app index link (true) or from an intent
 * extra (false), as built by AppIndexHelper.extractIdFromIntent.
 */
package de.hp24.utils.appindex;

public class AppIndexIdResult {

    private String id;
    private boolean appIndexId;

    public AppIndexIdResult(String id, boolean appIndexId) {
        this.id = id;
        this.appIndexId = appIndexId;
    }

    public boolean hasId() {
        return id != null;
    }

    public String getId() {
        return id;
    }

    public boolean isAppIndexId() {
        return appIndexId;
    }

}
