// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// Writes to be made when the client loses its connection. The in-process database is never
// disconnected, so such writes never take effect, and cancel() has nothing to undo; both calls
// complete at once, as the real ones do once the server has queued or dropped the write.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {

    OnDisconnect() {
    }

    public Task<Void> removeValue() {
        return Tasks.forResult(null);
    }

    public Task<Void> cancel() {
        return Tasks.forResult(null);
    }
}
