package de.teldalia.android.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Click listener that closes the dialog and finishes the given activity.
 */
public class SimpleActivityFinishHandler implements DialogInterface.OnClickListener {

	private Activity activity;

	public SimpleActivityFinishHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissed before finishing, so the dialog is not left showing on a finishing activity.
		dialog.dismiss();
		activity.finish();
	}

}
