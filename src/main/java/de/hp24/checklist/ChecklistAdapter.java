/*
 * List adapter that shows the checkpoints of one checklist, one view per checkpoint built by
 * ChecklistViewHandler according to its type. setChecklist must run before rows are drawn, since
 * getView needs both the handler and the context. setCheckpointsOnly swaps the rows while keeping
 * both. Each row pairs its checkpoint with its answer from the checklist context, which is created
 * on demand if none is stored.
 */
package de.hp24.checklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.hp24.schema.Checkpoint;
import de.hp24.userdata.UserAnswerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChecklistAdapter extends BaseAdapter {
	/**
	 * Backing rows; each setter clears and refills them in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<Checkpoint> checkpoints = new ArrayList<Checkpoint>();
	private ChecklistViewHandler checklistViewHandler;
	private ChecklistContext checklistContext;
	
	@Override
	public int getCount() {
		return checkpoints.size();
	}

	@Override
	public Object getItem(int position) {
		return checkpoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setEmptyChecklist() {
		checkpoints.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * setzt Handler, Kontext und alle Checkpoints der Checkliste
	 * @param checklistViewHandler der Handler für das Rendering
	 * @param checklistContext der Kontext der anzuzeigenden Checkliste
	 */
	public void setChecklist(ChecklistViewHandler checklistViewHandler, ChecklistContext checklistContext) {
		this.checklistViewHandler = checklistViewHandler;
		this.checklistContext = checklistContext;
		checkpoints.clear();
		// Only top-level checkpoints become rows; checkpoints nested under options are not added
		// here.
		checkpoints.addAll(checklistContext.getChecklist().getCheckpoint());
		notifyDataSetChanged();
	}
	
	/**
	 * setzt nur die Checkpoints, Handler und Kontext bleiben unverändert
	 * @param newCheckpoints die anzuzeigenden Checkpoints
	 */
	public void setCheckpointsOnly(Collection<Checkpoint> newCheckpoints) {
		checkpoints.clear();
		checkpoints.addAll(newCheckpoints);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a new view is built on every call.
		View itemView = null;
		
		Checkpoint checkpoint = (Checkpoint) getItem(position);
		// Looking up the answer may create and register a new empty UserAnswer for the current
		// instance, so a row never gets a null answer.
		UserAnswerContext userAnswerContext = new UserAnswerContext(checkpoint, 
				this.checklistContext.getUserAnswerForCheckpointId(checkpoint.getCheckpointId()));
		
		// A type outside these three cases leaves itemView null.
		switch (checkpoint.getCheckpointType()) {
		case TASK:
			itemView = checklistViewHandler.createTaskCheck(parent, userAnswerContext);
			break;
		case QUESTION:
			itemView = checklistViewHandler.createQuestionCheck(parent, checklistContext, userAnswerContext);
			break;
		case HEADING:
			itemView = checklistViewHandler.createHeading(parent, userAnswerContext);
			break;
		}
		
		return itemView;
	}
}
