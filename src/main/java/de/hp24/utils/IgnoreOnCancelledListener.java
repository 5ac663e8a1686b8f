/*
 * Base ValueEventListener whose cancellation handler only logs the error message under Config.TAG
 * and reports it to crash reporting; subclasses supply onDataChange.
 */
package de.hp24.utils;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public abstract class IgnoreOnCancelledListener implements ValueEventListener {

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.i(Config.TAG, "error: " + databaseError.getMessage());
        FirebaseCrash.report(databaseError.toException());
    }
}
