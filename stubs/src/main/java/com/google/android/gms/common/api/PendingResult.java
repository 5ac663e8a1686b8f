// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services): a plain
// stand-in for this project, not the real library.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    /** The callback is called once, on the main thread. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
