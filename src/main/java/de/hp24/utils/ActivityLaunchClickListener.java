/*
 * One listener object that starts a given activity from a dialog button, a menu item or a view
 * click. Every callback goes through launchActivity, which asks for a result only when a non-zero
 * request code was given.
 */
package de.hp24.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

public class ActivityLaunchClickListener implements DialogInterface.OnClickListener,
		MenuItem.OnMenuItemClickListener, View.OnClickListener {

	private Activity context;

	private Class<? extends Activity> activityClass;

	private int requestCode;

	public ActivityLaunchClickListener(Activity context, Class<? extends Activity> activityClass, int requestCode) {
		this.context = context;
		this.activityClass = activityClass;
		this.requestCode = requestCode;
	}

	/**
	 * requestCode stays 0 here, so launchActivity uses startActivity and no result comes back.
	 */
	public ActivityLaunchClickListener(Activity context, Class<? extends Activity> activityClass) {
		this.context = context;
		this.activityClass = activityClass;
	}

	public void launchActivity() {
		Intent intent = new Intent(context, activityClass);
		// 0 marks "no result wanted", so passing 0 to the three-argument constructor also gives a
		// plain startActivity.
		if (requestCode != 0) {
			context.startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		launchActivity();
		// Returning true marks the menu click as handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		launchActivity();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		launchActivity();
	}
}
