package de.hp24.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

    /**
     * Returns the app's versionName from the manifest, or null if it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details. versionName itself may be null if the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
