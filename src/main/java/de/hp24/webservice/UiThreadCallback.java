/*
 * Retrofit callback base that moves both outcomes onto the activity's UI thread, hides an optional
 * progress indicator and then calls the subclass handler. Failures are first reported to Firebase
 * crash reporting. The default failure handler shows a short toast whose text depends on whether
 * the request was a GET.
 */
package de.hp24.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class UiThreadCallback<T> implements Callback<T> {

	private Activity activity;
	/**
	 * A View is set to GONE and a ProgressDialog is dismissed; null and any other type are
	 * ignored.
	 */
	private Object progress;

	public UiThreadCallback(Activity activity) {
		this.activity = activity;
	}

	public UiThreadCallback(Activity activity, Object progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public void onResponse(final Call<T> call, final Response<T> response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgress();
				onResponseOnUiThread(call, response);

			}
		});
	}

	public abstract void onResponseOnUiThread(Call<T> call, Response<T> response);

	public void onFailureOnUiThread(Call<T> call, Throwable t) {
		// Method comparison ignores case, so GET gives the loading message and every other method
		// gives the saving message.
		if ("get".equalsIgnoreCase(call.request().method())) {
			Toast.makeText(activity, "Daten k\u00f6nnen nicht geladen werden", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "Daten k\u00f6nnen nicht gespeichert werden", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(final Call<T> call, final Throwable t) {
		FirebaseCrash.report(t);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgress();
				onFailureOnUiThread(call, t);
			}
		});
	}

	private void hideProgress() {
		if (progress != null) {
			if (progress instanceof View) {
				((View) progress).setVisibility(View.GONE);
			} else if (progress instanceof ProgressDialog) {
				((ProgressDialog) progress).dismiss();
			}
		}
	}
}
