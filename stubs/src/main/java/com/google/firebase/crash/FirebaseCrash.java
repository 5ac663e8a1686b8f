// Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting): a plain
// stand-in for this project, not the real library. Reports go to the log only.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }
}
