/*
 * Turns the user context and the stored data into checklist instances and contexts through
 * DaoManager. initChecklistInstances lists the stored instances of the root checklist and, when
 * there are none, inserts one with the initial name, so callers always get at least one.
 * createChecklistContext loads one instance by root checklist id and name together with its stored
 * answers. Delete and update pass straight to the DAO.
 */
package de.hp24.checklist;

import de.hp24.dao.DaoManager;
import de.hp24.schema.Checklist;
import de.hp24.userdata.ChecklistInstance;
import de.hp24.userdata.UserAnswer;
import de.hp24.userdata.UserContext;

import java.util.List;

/**
 * Kapselt die Dao's zum Zugriff auf Checklisten-Instanzen und Userantworten.
 */
public class ChecklistStateManager {
	private DaoManager daoManager;
	private UserContext userContext;
	/**
	 * Name given to the instance created automatically when none is stored.
	 */
	private String checklistInitialInstanceName;

	public ChecklistStateManager(DaoManager daoManager, UserContext userContext, String checklistInitialInstanceName) {
		this.daoManager = daoManager;
		this.userContext = userContext;
		this.checklistInitialInstanceName = checklistInitialInstanceName;
	}
	
	public List<ChecklistInstance> initChecklistInstances() {
		// Instances are selected by the root checklist id from the user context.
		List<ChecklistInstance> checklistInstances = this.daoManager.selectChecklistInstances(userContext.getRootChecklistId());
		if (checklistInstances.isEmpty()) {
			ChecklistInstance checklistInstance = createNewChecklistInstance(userContext.getRootChecklistId(), checklistInitialInstanceName);
			// The list returned by the DAO must be modifiable for this add.
			checklistInstances.add(checklistInstance);
		}
		return checklistInstances;
	}
	
	public ChecklistInstance createNewChecklistInstance(String checklistId, String initialInstanceName) {
		// The instance is inserted right away, so it stays in the database even if it is never
		// shown.
		ChecklistInstance checklistInstance = new ChecklistInstance(checklistId, initialInstanceName);
		this.daoManager.insertChecklistInstance(checklistInstance);
		return checklistInstance;
	}
	
	public ChecklistContext createChecklistContext(Checklist checklist, String rootChecklistId, String instanceName) {
		// Expects a stored instance with this name under the given root checklist.
		ChecklistInstance checklistInstance = this.daoManager.selectChecklistInstance(rootChecklistId, instanceName);
		List<UserAnswer> knownUserAnswers = this.daoManager.selectUserAnswer(checklistInstance.getChecklistInstanceId());
		return new ChecklistContext(checklist, checklistInstance, knownUserAnswers, this.daoManager);
	}
	
	public void deleteInstance(ChecklistInstance checklistInstance) {
		daoManager.deleteChecklistInstance(checklistInstance);
	}
	
	public void updateInstance(ChecklistInstance checklistInstance) {
		daoManager.updateChecklistInstance(checklistInstance);
	}
}
