/*
 * Base holder for every checklist row type. It looks up the shared label view once, and update is
 * a no-op hook that subclasses override to bind a checkpoint, its listener and its database
 * reference.
 */
package de.hp24.weddianfolder.guidebook.checklist.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import de.teldalia.hp24.R;
import de.hp24.weddianfolder.guidebook.checklist.CheckpointListener;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	protected TextView label;

	public BaseViewHolder(View itemView) {
		super(itemView);

		label = (TextView) itemView.findViewById(R.id.label);
	}

	public void update(UserCheckpoint userCheckpoint, CheckpointListener checkpointListener, DatabaseReference itemRef) {
		// Nothing to do
	}
}
