/*
 * Records this device's messaging token under a database list node and marks it as sent. It reads
 * all stored children, adds the token as a new pushed child only if no stored entry carries the
 * same token, and then sets the preference flag. A cancelled read only logs, so the flag stays
 * unset.
 */
package de.hp24.notif;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.hp24.utils.PreferencesUtils;

public class NotificationTokenUpdater implements ValueEventListener {

    private Context context;
    private String myToken;

    public NotificationTokenUpdater(Context context, String myToken) {
        this.context = context;
        this.myToken = myToken;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        boolean isKnownToken = false;
        // Each child is decoded as a NotificationToken, and the loop runs over every child even
        // after a match is found.
        for (DataSnapshot notifSnapshot : dataSnapshot.getChildren()) {
            NotificationToken notificationToken = notifSnapshot.getValue(NotificationToken.class);
            // Entries with a null token never count as a match.
            if (notificationToken.getToken() != null && notificationToken.getToken().equals(myToken)) {
                isKnownToken = true;
            }
        }
        if (!isKnownToken) {
            // push() creates a child with a new unique key, so existing entries are never
            // overwritten.
            dataSnapshot.getRef().push().setValue(new NotificationToken(myToken));
        }
        // The flag is set whether the token was new or already stored.
        PreferencesUtils.setPreference(context, "internal_notif_token_send", true);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        Log.i("HZP", "cancelled " + error);
    }
}
