// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics): a plain
// stand-in for this project, not the real library.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** The configuration resource is not read; the tracker only logs. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
