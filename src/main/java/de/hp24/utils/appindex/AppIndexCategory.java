/*
 * Maps each kind of indexed screen to a base app-indexing URI and an analytics action string;
 * AppIndexHelper.recordView appends an item id to the base URI to build the URI of one viewed
 * item.
 */
package de.hp24.utils.appindex;

import android.net.Uri;

public enum AppIndexCategory {
    TOPIC("android-app://de.teldalia.hp24/http/wedding-app.example/topic/", "topic"),
    SERVICE_PROVIDER_CATEGORY("android-app://de.teldalia.hp24/http/wedding-app.example/serviceProviderCategory/", "serviceProviderCategory"),
    SERVICE_PROVIDER("android-app://de.teldalia.hp24/http/wedding-app.example/serviceProvider/", "serviceProvider"),
    GALLERY("android-app://de.teldalia.hp24/http/wedding-app.example/gallery/", "gallery");

    private String analyticsAction;
    private Uri uri;

    AppIndexCategory(String url, String analyticsAction) {
        this.analyticsAction = analyticsAction;
        // Parsed once per constant when the enum is initialised, so getUri returns the same Uri on
        // every call.
        this.uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }

    public String getAnalyticsAction() {
        return analyticsAction;
    }
}
