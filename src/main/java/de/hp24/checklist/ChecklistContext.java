/*
 * Holds the checklist schema, the selected instance and that instance's answers keyed by
 * checkpoint id. Every answer that enters the map, loaded or newly created, gets this context as
 * its change listener. Each reported change is written through DaoManager before the registered
 * DataSetChangedListener is told to redraw. Checkpoint lookup searches the checklist tree depth
 * first, descending into the option checklists of each checkpoint.
 */
package de.hp24.checklist;

import de.hp24.dao.DaoManager;
import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.userdata.ChecklistInstance;
import de.hp24.userdata.UserAnswer;
import de.hp24.userdata.UserAnswerChangedListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context welcher ChecklistInstance, Checklist und UserAnswer kapselt und
 * dabei für konsistente Daten sorgt.
 */
public class ChecklistContext implements UserAnswerChangedListener {
	private Checklist checklist;
	private DaoManager daoManager;
	private ChecklistInstance checklistInstance;
	/**
	 * Keyed by checkpoint id; a later answer with the same id replaces an earlier one.
	 */
	private Map<String, UserAnswer> userAnswerMap = new HashMap<String, UserAnswer>();
	private DataSetChangedListener dataSetChangedListener;

	public ChecklistContext(Checklist checklist, ChecklistInstance checklistInstance, 
			List<UserAnswer> userAnswers, DaoManager daoManager) {
		this.checklist = checklist;
		this.checklistInstance = checklistInstance;
		this.daoManager = daoManager;
		userAnswerMap = new HashMap<String, UserAnswer>(userAnswerMap.size());
		initUserAnswers(userAnswers);
	}
	
	private void initUserAnswers(List<UserAnswer> userAnswers) {
			for (UserAnswer userAnswer : userAnswers) {
				addToMap(userAnswer);
			}
		}

	/**
	 * Registering the listener here means loaded and newly created answers alike report their
	 * changes to this context.
	 */
	private void addToMap(UserAnswer userAnswer) {
		userAnswer.setUserAnswerChangedListener(this);
		this.userAnswerMap.put(userAnswer.getCheckpointId(), userAnswer);
	}

	public void setDataSetChangedListener(DataSetChangedListener dataSetChangedListener) {
		this.dataSetChangedListener = dataSetChangedListener;
	}

	/**
	 * A data set listener must be set before any answer changes, because it is called here without
	 * a check.
	 */
	@Override
	public void onUserAnswerChanged(UserAnswer userAnswer) {
		this.daoManager.updateUserAnswer(userAnswer);
		this.dataSetChangedListener.onDataSetChanged();
	}
	
	public Checklist getChecklist() {
		return checklist;
	}
	
	public ChecklistInstance getChecklistInstance() {
		return checklistInstance;
	}

	public void setChecklistInstance(ChecklistInstance checklistInstance) {
		this.checklistInstance = checklistInstance;
	}

	/**
	 * Starts the search with the root checklist wrapped in a list and throws when the id is found
	 * nowhere in the tree.
	 */
	public Checkpoint getCheckpointById(String checkpointId) {
		Checkpoint result = getCheckpointById(Arrays.asList(checklist), checkpointId);
		if (result == null) {
			throw new RuntimeException("Unknown checkpoint: " + checkpointId);
		}
		return result;
	}

	public UserAnswer getUserAnswerForCheckpointId(String checkpointId) {
		UserAnswer userAnswer = userAnswerMap.get(checkpointId);
		if (userAnswer == null) {
			// A new answer belongs to the current instance and is only held in the map here; it
			// reaches the DAO through onUserAnswerChanged once a change is reported.
			userAnswer = new UserAnswer(this.checklistInstance.getChecklistInstanceId(), checkpointId);
			addToMap(userAnswer);
		}
		return userAnswer;
	}

	/**
	 * Depth-first: each checkpoint is compared before its option checklists are searched, so for
	 * [A with option [B], C] the order is A, B, C. A null collection ends that branch.
	 */
	private Checkpoint getCheckpointById(Collection<Checklist> checklists, String checkpointId) {
		if (checklists != null) {
			for (Checklist checklist : checklists) {
				for (Checkpoint checkpoint : checklist.getCheckpoint()) {
					if (checkpoint.getCheckpointId().equals(checkpointId)) {
						return checkpoint;
					}
					Checkpoint subCheckpoint = getCheckpointById(checkpoint.getOption(), checkpointId);
					if (subCheckpoint != null) {
						return subCheckpoint;
					}
				}
			}
		}
		return null;
	}
}
