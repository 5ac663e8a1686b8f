/*
 * Holds a single sync key, set at construction and only read afterwards.
 */
package de.hp24.account;

public class SyncRequest {

    private String syncKey;

    public SyncRequest(String syncKey) {
        this.syncKey = syncKey;
    }

    public String getSyncKey() {
        return syncKey;
    }
}
