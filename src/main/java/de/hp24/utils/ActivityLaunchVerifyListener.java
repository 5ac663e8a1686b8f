/*
 * Callback for PlusPaketVerifier: it opens the activity from AppConfig when the item is available,
 * and otherwise opens the shop titled with AppConfig's title string.
 */
package de.hp24.utils;

import android.app.Activity;
import android.content.Intent;

import de.hp24.iab.ShopActivity;

public class ActivityLaunchVerifyListener implements PlusPaketVerifier.VerifyItemListener {

	private AppConfig appConfig;

	private Activity activity;

	public ActivityLaunchVerifyListener(AppConfig appConfig, Activity activity) {
		this.appConfig = appConfig;
		this.activity = activity;
	}

	@Override
	public void onVerifyItem(boolean itemAvailable) {
		if (itemAvailable) {
			Intent intent = new Intent(activity, appConfig.getActivity());
			activity.startActivity(intent);
		} else {
			// The title resource id is resolved to text here because ShopActivity.launchActivity
			// takes the title as a String.
			String topicTitle = activity.getResources().getString(appConfig.getTitleResId());
			ShopActivity.launchActivity(activity, topicTitle);
		}
	}
}
