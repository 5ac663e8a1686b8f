/*
 * Callback run when a new location source exists, e.g. after LocationHelper.requestSingleUpdate
 * delivers a fix.
 */
package de.hp24.utils.location;

public interface LocationStatusListener {

    void onLocationSourceChanged();

}
