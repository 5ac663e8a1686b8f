/*
 * Builds a spinner ProgressDialog with the given message but does not show it. The dialog cannot
 * be cancelled by the user, so the caller must call show and later dismiss it.
 */
package de.hp24.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    public static ProgressDialog createLoaderProgressDialog(Context context, String message) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progress;
    }

}
