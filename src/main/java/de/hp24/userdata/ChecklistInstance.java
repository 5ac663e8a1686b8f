/*
 * Plain data holder tying a named instance to a checklist id, with a numeric instance id that is
 * set separately from construction.
 */
package de.hp24.userdata;

public class ChecklistInstance {

	private int checklistInstanceId;
	private String checklistId;
	private String instanceName;

	public ChecklistInstance() {
	}

	/**
	 * The numeric checklistInstanceId is left at 0 here until setChecklistInstanceId is called.
	 */
	public ChecklistInstance(String checklistId, String instanceName) {
		this.checklistId = checklistId;
		this.instanceName = instanceName;
	}

	public int getChecklistInstanceId() {
		return checklistInstanceId;
	}

	public void setChecklistInstanceId(int checklistInstanceId) {
		this.checklistInstanceId = checklistInstanceId;
	}

	public String getChecklistId() {
		return checklistId;
	}

	public void setChecklistId(String checklistId) {
		this.checklistId = checklistId;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
}
