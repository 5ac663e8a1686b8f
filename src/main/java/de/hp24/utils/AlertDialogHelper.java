package de.hp24.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AlertDialogHelper {

    /**
     * Builds a message dialog with one OK button; a null listener just closes the dialog. The
     * caller shows it.
     */
    public static AlertDialog dialog(Activity activity, String title, String message, DialogInterface.OnClickListener okOrNull) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // The support AlertDialog requires an AppCompat theme on the activity.
        builder.setPositiveButton(android.R.string.ok, okOrNull);
        return builder.create();
    }
}
