/*
 * Opens a rename-or-delete dialog for one checklist instance when its menu item is clicked,
 * prefilled with the current name. OK writes the edited text into the instance object itself and
 * passes it to the save listener. The neutral button passes the instance unchanged to the delete
 * listener, and cancel only closes. Storing the change is left to the listeners.
 */
package de.hp24.checklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.budget.DialogFinishedListener;
import de.hp24.userdata.ChecklistInstance;

public class ChecklistInstanceEntryEditDialog implements MenuItem.OnMenuItemClickListener {
	private Context context;
	private DialogFinishedListener<ChecklistInstance> onDeleteListener;
	private DialogFinishedListener<ChecklistInstance> onSaveListener;
	/**
	 * The same object is renamed by OK and handed to the listeners, so callers holding this
	 * reference see the new name too.
	 */
	private ChecklistInstance checklistInstance;

	public ChecklistInstanceEntryEditDialog(Context context, ChecklistInstance checklistInstance, DialogFinishedListener<ChecklistInstance> onDeleteListener,
			DialogFinishedListener<ChecklistInstance> onSaveListener) {
		this.context = context;
		this.checklistInstance = checklistInstance;
		this.onDeleteListener = onDeleteListener;
		this.onSaveListener = onSaveListener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(R.string.title_edit_instance);
		final EditText editText = new EditText(this.context);
		editText.setText(checklistInstance.getInstanceName());
		builder.setView(editText);
		builder.setNegativeButton(android.R.string.cancel, SimpleDialogCloseHandler.INSTANCE);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is set before the save listener runs, so the listener receives the
				// already renamed instance, including an empty name if the field was cleared.
				checklistInstance.setInstanceName(editText.getText().toString());
				dialog.dismiss();
				onSaveListener.onDialogFinished(checklistInstance);
			}
		});
		builder.setNeutralButton(R.string.action_delete, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onDeleteListener.onDialogFinished(checklistInstance);
			}
		});
		builder.create().show();
		// Returning true marks the click as handled.
		return true;
	}

}
