/*
 * Base ValueEventListener that passes existing snapshots to onExistingDataChange. For a missing
 * snapshot or a cancelled read, it shows a toast and finishes the held activity.
 */
package de.hp24.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public abstract class FinishActivityOnErrorValueListener implements ValueEventListener {

	protected Activity activity;
	private String toastOnMissing;

	/**
	 * Leaves activity and toastOnMissing null, so missing data is silently ignored and
	 * cancellations are only logged and reported.
	 */
	@Deprecated
	public FinishActivityOnErrorValueListener() {
	}

	public FinishActivityOnErrorValueListener(Activity activity) {
		this(activity, "Daten nicht verfügbar");
	}

	public FinishActivityOnErrorValueListener(Activity activity, String toastOnMissing) {
		this.activity = activity;
		this.toastOnMissing = toastOnMissing;
	}

	/**
	 * Empty hook that subclasses override; it is called only when the snapshot exists.
	 */
	public void onExistingDataChange(DataSnapshot sp) {

	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {
		if (dataSnapshot.exists()) {
			onExistingDataChange(dataSnapshot);
		} else if (activity != null) {
			Toast.makeText(activity, toastOnMissing, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override
	public void onCancelled(DatabaseError databaseError) {
		// Logging and crash reporting run even when activity is null.
		Log.i(Config.TAG, "error: " + databaseError.getMessage());
		FirebaseCrash.report(databaseError.toException());
		if (activity != null) {
			Toast.makeText(activity, "Fehler: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
