/*
 * Keeps one checkbox and its user answer in step. The constructor attaches itself as the change
 * listener and shows the stored state. Clicks on the row toggle the box. Every checked-state
 * change is written to the answer and reported to analytics together with the given analytics
 * label.
 */
package de.hp24.checklist;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.hp24.userdata.UserAnswer;
import de.hp24.utils.Analytics;

public class CheckBoxClickHandler implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Context context;
	private CheckBox checkBox;
	private String checkboxAnalytics;
	private UserAnswer userAnswer;

	public CheckBoxClickHandler(Context context, CheckBox checkBox, String checkboxAnalytics, UserAnswer userAnswer) {
		this.context = context;
		this.checkBox = checkBox;
		this.checkboxAnalytics = checkboxAnalytics;
		this.userAnswer = userAnswer;
		
		// The listener is attached before the stored state is applied, so restoring a checked
		// answer already runs onCheckedChanged.
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setChecked(userAnswer.isChecked());
	}

	@Override
	public void onClick(View v) {
		// toggle fires onCheckedChanged when the state changes, so the answer is set there and
		// once more on the next line.
		checkBox.toggle();
		userAnswer.setChecked(checkBox.isChecked());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		userAnswer.setChecked(isChecked);
		Analytics.with(context).checkboxChecked(checkboxAnalytics, isChecked);
	}

}
