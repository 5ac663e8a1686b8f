/*
 * Shows a checkpoint as a heading row by setting only the label text. The listener and database
 * reference passed to update are ignored, and no click listeners are set.
 */
package de.hp24.weddianfolder.guidebook.checklist.views;

import android.view.View;

import com.google.firebase.database.DatabaseReference;

import de.hp24.weddianfolder.guidebook.checklist.CheckpointListener;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

public class HeadingViewHolder extends BaseViewHolder {

	public HeadingViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void update(UserCheckpoint userCheckpoint, CheckpointListener checkpointListener, DatabaseReference itemRef) {
		label.setText(userCheckpoint.getLabel());
	}
}
