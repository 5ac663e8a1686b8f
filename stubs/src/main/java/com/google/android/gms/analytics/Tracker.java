// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics): a plain stand-in for
// this project, not the real library. Hits go to the log only.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "hit screen=" + screenName + " " + params);
    }
}
