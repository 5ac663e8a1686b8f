/*
 * Loads everything a guest-list export needs from three database locations and assembles it into a
 * GuestExportModel. exportGuests starts the event, guest and invitation reads together. Each read
 * fills fields of this object and completes its own task. The model is built only after all three
 * tasks have succeeded, and it holds the same map instances this reader fills.
 */
package de.hp24.weddianfolder.guestlist.export;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import de.hp24.data.InviteStatus;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.weddianfolder.guestlist.Event;
import de.hp24.weddianfolder.guestlist.Guest;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class GuestlistDataReader {

    private Event event;
    /**
     * Created once per reader; put overwrites an entry whose key is seen again, so a repeated
     * export reuses these maps.
     */
    private Map<String, Guest> guests = new HashMap<>();
    private Map<String, InviteStatus> statusPerGuest = new HashMap<>();
    private Map<String, InvitationStatus> detailsPerGuest = new HashMap<>();
    private DatabaseReference invitationsRef;
    private DatabaseReference eventRef;
    private DatabaseReference guestsRef;

    public GuestlistDataReader(DatabaseReference invitationsRef, DatabaseReference eventRef, DatabaseReference guestsRef) {
        this.invitationsRef = invitationsRef;
        this.eventRef = eventRef;
        this.guestsRef = guestsRef;
    }

    public Task<GuestExportModel> exportGuests() {
        // The three reads run at the same time, and their order here does not matter because the
        // fields are read only after whenAll completes.
        Task<Void> eventTask = readEvent();
        Task<Void> guestsTask = readAllGuests();
        Task<Void> invitationsTask = readInvitations();

        // whenAll fails if any read fails; continueWithTask still runs then, and passes that
        // failure on to the caller instead of building the model.
        return Tasks.whenAll(eventTask, guestsTask, invitationsTask).continueWithTask(new Continuation<Void, Task<GuestExportModel>>() {
            @Override
            public Task<GuestExportModel> then(Task<Void> task) throws Exception {
                if (!task.isSuccessful()) {
                    return Tasks.forException(task.getException());
                }
                // Reads the fields at this point, after each listener has stored its result.
                return Tasks.call(new Callable<GuestExportModel>() {
                    @Override
                    public GuestExportModel call() throws Exception {
                        return new GuestExportModel(event, guests, statusPerGuest, detailsPerGuest);
                    }
                });
            }
        });
    }

    private Task<Void> readEvent() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        eventRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // If the node holds no data, getValue returns null and event stays null, yet the
                // task still succeeds.
                event = snapshot.getValue(Event.class);
                taskSource.setResult(null);
            }

            // Overridden so that a cancelled read fails this task and, through whenAll, the whole
            // export.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskSource.setException(databaseError.toException());
            }
        });
        return taskSource.getTask();
    }

    private Task<Void> readAllGuests() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        guestsRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                    // Each child of the guests node is one guest, stored under its database key.
                    guests.put(childSnapshot.getKey(), childSnapshot.getValue(Guest.class));
                }
                taskSource.setResult(null);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskSource.setException(databaseError.toException());
            }
        });
        return taskSource.getTask();
    }

    private Task<Void> readInvitations() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        invitationsRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Invitations are grouped by status name and then by guest key; e.g. a child
                // ACCEPTED holding g1 and g2 maps both keys to ACCEPTED and stores their
                // InvitationStatus details.
                for (DataSnapshot statusSnapshot : snapshot.getChildren()) {
                    try {
                        // valueOf throws IllegalArgumentException for a key that names no
                        // InviteStatus. That whole group is then reported and skipped, and the
                        // loop goes on with the next group.
                        InviteStatus inviteStatus = InviteStatus.valueOf(statusSnapshot.getKey());
                        for (DataSnapshot guestSnapshot : statusSnapshot.getChildren()) {
                            String guestKey = guestSnapshot.getKey();
                            // A guest key found under two statuses keeps the status and details of
                            // whichever group is iterated last.
                            statusPerGuest.put(guestKey, inviteStatus);
                            detailsPerGuest.put(guestKey, guestSnapshot.getValue(InvitationStatus.class));
                        }
                    } catch (IllegalArgumentException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                }
                // The task is completed after the loop, so skipped groups do not fail the export.
                taskSource.setResult(null);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                taskSource.setException(databaseError.toException());
            }
        });
        return taskSource.getTask();
    }

}
