/*
 * Click listener that starts MultiChecklistActivity with the user context and checkpoint id under
 * that activity's extra keys. The UserContext goes in as a parcelable extra, matching
 * getParcelableExtra on the receiving side.
 */
package de.hp24.checklist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.hp24.userdata.UserContext;

public class MultiChecklistActivityLaunchListener implements View.OnClickListener {
	private Activity context;
	private UserContext userContext;
	private String checkpointId;

	public MultiChecklistActivityLaunchListener(Activity context, UserContext userContext, String checkpointId) {
		this.context = context;
		this.userContext = userContext;
		this.checkpointId = checkpointId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, MultiChecklistActivity.class);
		intent.putExtra(MultiChecklistActivity.EXTRA_USER_CONTEXT, userContext);
		intent.putExtra(MultiChecklistActivity.EXTRA_CHECKPOINT_ID, checkpointId);
		context.startActivity(intent);
	}
}
