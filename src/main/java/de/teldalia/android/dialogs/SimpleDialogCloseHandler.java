/*
 * Dialog button listener that cancels its dialog; holding no state, the one shared INSTANCE can
 * serve every dialog.
 */
package de.teldalia.android.dialogs;

import android.content.DialogInterface;

public class SimpleDialogCloseHandler implements DialogInterface.OnClickListener {

	public static final SimpleDialogCloseHandler INSTANCE = new SimpleDialogCloseHandler();
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
