/*
 * Holds one user's answer to a checkpoint within a checklist instance: a checked flag and a
 * free-text answer. A single optional listener is told about changes, but only setChecked and
 * setAnswerAndNotify call it; setAnswer and the id setters change state silently.
 */
package de.hp24.userdata;

/**
 * Contain a users answer to a checklist item
 */
public class UserAnswer {

	private int userAnswerId;
	private int checklistInstanceId;
	private String checkpointId;
	private boolean checked;
	private String answer;
	/**
	 * Only one listener is kept: setting a new one replaces the old, and null turns notification
	 * off.
	 */
	private UserAnswerChangedListener userAnswerChangedListener;

	public UserAnswer() {
	}

	public UserAnswer(int checklistInstanceId, String checkpointId) {
		this.checklistInstanceId = checklistInstanceId;
		this.checkpointId = checkpointId;
	}

	public void setCheckpointId(String checkpointId) {
		this.checkpointId = checkpointId;
	}

	public int getUserAnswerId() {
		return userAnswerId;
	}

	public void setUserAnswerId(int userAnswerId) {
		this.userAnswerId = userAnswerId;
	}

	public int getChecklistInstanceId() {
		return checklistInstanceId;
	}

	public void setChecklistInstanceId(int checklistInstanceId) {
		this.checklistInstanceId = checklistInstanceId;
	}

	public String getCheckpointId() {
		return checkpointId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		notifyListener();
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setAnswerAndNotify(String answer) {
		this.answer = answer;
		// checked follows the answer: "" or null gives false, while any non-empty text, even " ",
		// gives true.
		this.checked = hasAnswer();
		notifyListener();
	}

	public boolean hasAnswer() {
		return answer != null && !answer.isEmpty();
	}

	public void setUserAnswerChangedListener(UserAnswerChangedListener userAnswerChangedListener) {
		this.userAnswerChangedListener = userAnswerChangedListener;
	}

	private void notifyListener() {
		if (userAnswerChangedListener != null) {
			userAnswerChangedListener.onUserAnswerChanged(this);
		}
	}
}
