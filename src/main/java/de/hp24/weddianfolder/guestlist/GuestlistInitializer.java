package de.hp24.weddianfolder.guestlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import de.teldalia.hp24.R;
import de.hp24.dao.DaoManager;
import de.hp24.data.GuestEventInvite;
import de.hp24.utils.Config;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.PreferencesUtils;

import java.util.List;

/**
 * Einmaliges initialisieren der Gästeliste
 */
public class GuestlistInitializer extends FinishActivityOnErrorValueListener {
    private String weddianFolderId;

    public GuestlistInitializer(Activity activity, String weddianFolderId) {
        super(activity);
        this.weddianFolderId = weddianFolderId;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // erstmalig starten, also gibt es noch nichts, wir rufen deshalb den Converter auf
        if (!snapshot.exists()) {
            // versuche ob es da alte Daten zum konvertieren gibt
            DaoManager daoManager = DaoManager.with(activity);
            List<GuestEventInvite> guestsWithEventInvites = daoManager.selectGuestsWithEventInvites();
            // With no old guests, or once the preference flag is set, the guest list gets the
            // default events instead of a conversion.
            boolean skipConversion = guestsWithEventInvites.isEmpty() ||
                    PreferencesUtils.getPreference(activity, "internal_guestlist_converted", false);

            if (!skipConversion) {
                convertOldGuestlist();
            } else {
                // es gibt keine alten Daten oder es wurde schon mal konvertiert
                // also jetzt die Events initialisieren
                DatabaseReference eventListRef = snapshot.getRef().child("events");
                addDefaultEvents(eventListRef);
            }
        }
    }

    private ProgressDialog createAndShowProgressDialog() {
        // Progress Bar anzeigen
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.guestlist_converting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // It cannot be cancelled, so the dialog stays until the conversion succeeds or fails.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    private void convertOldGuestlist() {
        final ProgressDialog progressDialog = createAndShowProgressDialog();
        // wir müssen konvertieren
        GuestlistConverter.with(activity, weddianFolderId)
                .convert()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // fertig mit dem umwandeln, jetzt darf man nicht mehr hier rein
                        PreferencesUtils.setPreference(activity, "internal_guestlist_converted", true);
                        progressDialog.dismiss();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "Konvertierung fehlgeschlagen", Toast.LENGTH_SHORT).show();
                        FirebaseCrash.report(e);
                    }
                });
    }

    /**
     * Standard Events in die Gästeliste als Daten einfügen
     * @param eventListRef
     */
    private void addDefaultEvents(DatabaseReference eventListRef) {
        // Each default name becomes its own event under a generated key.
        for (String eventName : Config.DEFAULT_EVENT_NAMES) {
            Event event = new Event();
            event.setEventName(eventName);
            eventListRef.push().setValue(event);
        }
    }
}
