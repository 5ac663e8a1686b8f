/*
 * Hosts MultiChecklistViewFragment on a full screen. onStart reads the parcelable user context and
 * the checkpoint id from the launching intent, under the keys MultiChecklistActivityLaunchListener
 * writes, sets the instance name as title and passes both values to the fragment, which loads the
 * checklist.
 */
package de.hp24.checklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.teldalia.hp24.R;
import de.hp24.userdata.UserContext;

public class MultiChecklistActivity extends Activity {

	public static final String EXTRA_USER_CONTEXT = "userContext";
	public static final String EXTRA_CHECKPOINT_ID = "checkpointId";
	private MultiChecklistViewFragment multiChecklistViewFragment;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_checklist_activity);
        multiChecklistViewFragment = (MultiChecklistViewFragment) getFragmentManager().findFragmentById(R.id.multiChecklistFragment);
    }

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		UserContext userContext = intent.getParcelableExtra(EXTRA_USER_CONTEXT);
		String checkpointId = intent.getStringExtra(EXTRA_CHECKPOINT_ID);
		setTitle(userContext.getInstanceName());
		multiChecklistViewFragment.setUserContext(userContext, checkpointId);
	}

}
