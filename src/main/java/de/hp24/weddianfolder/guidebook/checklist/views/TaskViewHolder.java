/*
 * Binds a plain task checkpoint row through the base class helpers. Unlike the question row, a
 * click anywhere on the row and a click on the checkbox both go to onCheckboxClicked with the same
 * checkpoint and reference.
 */
package de.hp24.weddianfolder.guidebook.checklist.views;

import android.view.View;

import com.google.firebase.database.DatabaseReference;

import de.hp24.weddianfolder.guidebook.checklist.CheckpointListener;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

public class TaskViewHolder extends BaseCheckpointViewHolder {

	public TaskViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void update(final UserCheckpoint userCheckpoint, final CheckpointListener checkpointListener, final DatabaseReference itemRef) {

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkpointListener.onCheckboxClicked(userCheckpoint, itemRef);
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkpointListener.onCheckboxClicked(userCheckpoint, itemRef);
			}
		});

		label.setText(userCheckpoint.getLabel());
		updateDescription(userCheckpoint);
		// setChecked does not trigger the click listeners above, so binding the stored state sends
		// no event back to the listener.
		checkBox.setChecked(userCheckpoint.isChecked());
		updateLinkButton(userCheckpoint, checkpointListener);
	}
}
