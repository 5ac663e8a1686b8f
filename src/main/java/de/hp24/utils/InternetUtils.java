/*
 * Two connectivity checks share getActiveNetworkInfo. handleInternetError uses one of them to
 * choose its message when the dialog is built, then calls the caller's reloadData when the user
 * asks to retry.
 */
package de.hp24.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks; they need the ACCESS_NETWORK_STATE permission.
 */
public class InternetUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Any connected active network counts, whatever its type.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean hasWifiConnection(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Only a connected Wi-Fi network returns true; a connected mobile network returns false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Tells the user that loading failed and offers to try again, which calls reloadData. A
     * framework dialog, as the caller (GalleryGridActivity) has no AppCompat theme.
     */
    public static void handleInternetError(Activity activity, final Reloadable reloadable) {
        // A dialog on a finishing activity may fail to attach its window, so nothing is shown then
        // and no reload is offered.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Keine Verbindung");
        // If the device reports a connection, the failure is put down to loading the data;
        // otherwise the user is asked to check the connection.
        builder.setMessage(isNetworkAvailable(activity)
                ? "Die Daten konnten nicht geladen werden. Bitte versuche es später noch einmal."
                : "Du bist nicht mit dem Internet verbunden. Bitte prüfe deine Verbindung.");
        builder.setPositiveButton("Erneut versuchen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reloadable.reloadData();
            }
        });
        // Cancel has no listener, so it only dismisses the dialog and reloadData is not called.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null, so both checks return false instead of
        // throwing.
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }
}
