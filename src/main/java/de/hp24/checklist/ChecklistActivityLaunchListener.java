/*
 * Starts the checklist screen when the bound view is clicked, passing the captured user context as
 * the intent extra that the activity reads in onCreate on first launch.
 */
package de.hp24.checklist;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.hp24.userdata.UserContext;

public class ChecklistActivityLaunchListener implements View.OnClickListener {
	private Context context;
	private UserContext userContext;

	public ChecklistActivityLaunchListener(Context context, UserContext userContext) {
		this.context = context;
		this.userContext = userContext;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ChecklistActivity.class);
		intent.putExtra(ChecklistActivity.EXTRA_USER_CONTEXT, userContext);
		context.startActivity(intent);
	}

}
