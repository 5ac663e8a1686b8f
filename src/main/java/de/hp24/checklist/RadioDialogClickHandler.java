/*
 * Opens a single-choice dialog listing the option labels of a checkpoint and stores the chosen
 * label in the UserAnswer. Items and the preselected index are rebuilt on each click, so they
 * follow the current options and answer. Tapping an item stores it at once and closes the dialog,
 * OK stores the current selection, and Cancel stores nothing here.
 */
package de.hp24.checklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.userdata.UserAnswer;

import java.util.List;

public class RadioDialogClickHandler implements DialogInterface.OnClickListener,
		View.OnClickListener {

	private Context context;
	private Checkpoint checkpoint;
	private UserAnswer userAnswer;
	private String[] optionItems;
	/**
	 * Index into optionItems; -1 means nothing selected, which updateAnswer ignores.
	 */
	private int selectedItem = -1;

	public RadioDialogClickHandler(Context context, Checkpoint checkpoint,
			UserAnswer userAnswer) {
		this.context = context;
		this.checkpoint = checkpoint;
		this.userAnswer = userAnswer;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(checkpoint.getLabel());
		optionItems = createOptionItems();
		selectedItem = findSelectedItem();
		builder.setSingleChoiceItems(optionItems, selectedItem, this);
		builder.setNegativeButton(android.R.string.cancel,
				SimpleDialogCloseHandler.INSTANCE);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateAnswer();
					}
				});
		builder.create().show();
	}

	private int findSelectedItem() {
		for (int x = 0; x < optionItems.length; x++) {
			// Matches by label and the first match wins; no match returns -1, so no item is
			// preselected.
			if (optionItems[x].equals(userAnswer.getAnswer())) {
				return x;
			}
		}
		return -1;
	}

	private String[] createOptionItems() {
		List<Checklist> options = checkpoint.getOption();
		String[] items = new String[options.size()];
		for (int x = 0; x < items.length; x++) {
			items[x] = options.get(x).getLabel();
		}
		return items;
	}

	/**
	 * If the selection is still the preselected one, OK stores the same label again.
	 */
	private void updateAnswer() {
		if (selectedItem != -1) {
			userAnswer.setAnswerAndNotify(optionItems[selectedItem]);
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		selectedItem = which;
		dialog.dismiss();
		updateAnswer();
	}
}
