/*
 * Copies each checked-state change of a compound button into the UserAnswer passed to the
 * constructor, without storing it anywhere else.
 */
package de.hp24.checklist;

import android.widget.CompoundButton;

import de.hp24.userdata.UserAnswer;

public class UserAnwserCheckboxHandler implements CompoundButton.OnCheckedChangeListener {

	private UserAnswer userAnswer;

	public UserAnwserCheckboxHandler(UserAnswer userAnswer) {
		this.userAnswer = userAnswer;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		userAnswer.setChecked(isChecked);
	}

}
