/*
 * Makes a button in an activity's current layout finish that activity when clicked; the id must
 * name a Button there.
 */
package de.teldalia.android.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

public class AndroidHelper {

	public static void setupFinishListener(final Activity activityToFinish, int buttonId) {
		final Button button = (Button) activityToFinish.findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityToFinish.finish();
			}
		});
	}

}
