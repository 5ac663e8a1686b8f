/*
 * Wraps either a framework ActionBar or a support-library ActionBar so callers can style it the
 * same way. The static with overloads pick the matching bar from the activity, and each styling
 * method returns the helper so calls can be chained.
 */
package de.hp24.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;

import de.teldalia.hp24.R;

public class ActionBarUtils {

	private Activity activity;
	private ActionBar actionBar;
	private android.support.v7.app.ActionBar supportActionBar;

	public ActionBarUtils(Activity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	public ActionBarUtils(AppCompatActivity activity, android.support.v7.app.ActionBar actionBar) {
		this.activity = activity;
		this.supportActionBar = actionBar;
	}

	/**
	 * The overload is chosen at compile time: an AppCompatActivity reference goes to the support
	 * version below, a plain Activity to this one.
	 */
	public static ActionBarUtils with(Activity activity) {
		return new ActionBarUtils(activity, activity.getActionBar());
	}

	public static ActionBarUtils with(AppCompatActivity activity) {
		return new ActionBarUtils(activity, activity.getSupportActionBar());
	}

	public ActionBarUtils gradientBackground() {
		Drawable drawable = activity.getResources().getDrawable(R.drawable.actionbar_background);
		// The support bar wins when present; only the framework constructor leaves it null, and
		// then the framework bar is used.
		if (supportActionBar != null) supportActionBar.setBackgroundDrawable(drawable); else actionBar.setBackgroundDrawable(drawable);
		return this;
	}

	public ActionBarUtils displayHomeAsUp() {
		if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true); else actionBar.setDisplayHomeAsUpEnabled(true);
		return this;
	}
}
