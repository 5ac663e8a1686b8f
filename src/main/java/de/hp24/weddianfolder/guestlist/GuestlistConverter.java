package de.hp24.weddianfolder.guestlist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.dao.DaoManager;
import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.GuestEventInvite;
import de.hp24.guest.GuestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Konvertiere die veralteten Gäste in eine neue Gästeliste (Ordner basiert).
 *
 */
public class GuestlistConverter {
    private Context context;
    private Map<EventType, DatabaseReference> eventTypeToRefMap;
    private Set<EventType> eventTypes = new HashSet<>();
    private final DatabaseReference weddianFolderGuestlistRef;

    public GuestlistConverter(Context context, String weddianFolderId) {
        this.context = context;
        weddianFolderGuestlistRef = FirebaseDatabase
                .getInstance()
                .getReference("guestlist")
                .child(weddianFolderId);
    }

    public static GuestlistConverter with(Context context, String weddianFolderId) {
        return new GuestlistConverter(context, weddianFolderId);
    }

    /**
     * Writes events first and then guests, invitations and per-guest status, because the
     * invitations need the event keys from eventTypeToRefMap.
     */
    public Task<Void> convert() {
        DaoManager daoManager = DaoManager.with(context);
        List<GuestEventInvite> guestsWithEventInvites = daoManager.selectGuestsWithEventInvites();
        eventTypeToRefMap = new HashMap<>();

        // zusammen fassen, so dass jeder Gast einmal ind er Liste vorkommt
        final Map<de.hp24.data.Guest, List<EventInvite>> guestListMap = GuestUtils.reduce(guestsWithEventInvites);

        eventTypes = new HashSet<>();
        // Collected before convertEvents() runs, because convertEvents() reads eventTypes; a null
        // invite adds no event type.
        for (GuestEventInvite guestWithEventInvite : guestsWithEventInvites) {
            if(guestWithEventInvite.getEventInvite() != null) {
                eventTypes.add(guestWithEventInvite.getEventInvite().getEventType());
            }
        }

        // jetzt alle Events eintragen, jedes nur einmal, deshalb funktioniert das mit dem Set
        Task<Void> eventsTask = convertEvents();

        // continueWith runs even when an event write fails, so guests can still be written after a
        // failed event.
        return Tasks.whenAll(eventsTask)
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(@NonNull Task<Void> task) throws Exception {
                        // Datenbank Referenzen holen
                        DatabaseReference guestListRef = weddianFolderGuestlistRef.child("guests");
                        DatabaseReference guestEventsRef =
                                weddianFolderGuestlistRef.child("guestEvents");
                        DatabaseReference invitations =
                                weddianFolderGuestlistRef.child("invitations");

                        // Gästeliste durchgehen
                        for (Map.Entry<de.hp24.data.Guest, List<EventInvite>> guestListEntry : guestListMap.entrySet()) {
                            de.hp24.data.Guest oldGuest = guestListEntry.getKey();
                            Guest newGuest = new Guest();
                            convertGuestName(oldGuest, newGuest);
                            convertAddress(oldGuest, newGuest);
                            // an die Gästeliste anhängen
                            DatabaseReference guestRef = guestListRef.push();
                            guestRef.setValue(newGuest);

                            Map<String, Object> guestData = GuestlistUtils.toMap(newGuest);
                            // jetzt die Event Einladungen dieses Gastes durch gehen
                            for (EventInvite eventInvite : guestListEntry.getValue()) {
                                EventType eventType = eventInvite.getEventType();
                                // DatabaseReference des Events holen
                                DatabaseReference eventRef = eventTypeToRefMap.get(eventType);

                                // Einladung zu diesem Event, unter ihrem Status und mit ihren Details
                                Map<String, Object> invitationData = new HashMap<>(guestData);
                                invitationData.put("adults", eventInvite.getAdults());
                                invitationData.put("kids", eventInvite.getChildren());
                                invitationData.put("table", eventInvite.getTableNo());
                                invitationData.put("desc", eventInvite.getAnnotation());
                                invitations.child(eventRef.getKey())
                                        .child(eventInvite.getStatus().name())
                                        .child(guestRef.getKey())
                                        .updateChildren(invitationData);

                                // Gast liste der Events aufführen
                                // guestEvents enthält Listen von Events einem Gast zugeordnet
                                guestEventsRef.child(guestRef.getKey())
                                        .child(eventRef.getKey())
                                        .child("status")
                                        .setValue(eventInvite.getStatus().name());

                            }
                        }
                        return null;
                    }

                    private void convertAddress(de.hp24.data.Guest oldGuest, Guest newGuest) {
                        // Adresse von Gast umwandeln
                        if (oldGuest.address != null) {
                            newGuest.setStreet(oldGuest.address.street);
                            newGuest.setZip(oldGuest.address.zip);
                            newGuest.setCity(oldGuest.address.city);
                        }
                    }

                    private void convertGuestName(de.hp24.data.Guest oldGuest, Guest newGuest) {
                        // Namen Umwandeln "Max Mustermann" => "Max" "Mustermann"
                        if (oldGuest.guestName != null) {
                            // Splits at the first space only: "Max von Muster" gives first name
                            // "Max" and last name "von Muster".
                            int splitPos = oldGuest.guestName.indexOf(' ');
                            if (splitPos != -1) {
                                newGuest.setFirstName(oldGuest.guestName.substring(0, splitPos).trim());
                                newGuest.setLastName(oldGuest.guestName.substring(splitPos).trim());
                            } else {
                                // wenn es kein Leerzeichen gibt, dann gehen wir davon aus, dass
                                // entweder nur der Nachname angegeben wurde und sonst alles egal ist oder
                                // der Vor- und Nachname zusammen gehören, also possible Doktor,
                                // es ist unmöglich das zu unterscheiden, deshalb muss sich die Braut
                                // darum kümmern.
                                newGuest.setLastName(oldGuest.guestName);
                            }
                        }
                    }
                });
    }

    /**
     * Nun kümmern wir uns um die Events, jeder Event Typ wird nur einmal angelegt,
     * egal wie viele Gäste eins haben
     *
     * @return Task<Void>
     */
    private Task<Void> convertEvents() {
        List<Task<Void>> insertTasks = new ArrayList<>();

        // geh alle Event Typen durch und lege sie in der new Guestlist ab
        DatabaseReference eventListRef = weddianFolderGuestlistRef.child("events");
        // Each event type is written once, however many guests were invited to it.
        for (EventType eventType : eventTypes) {
            Event event = new Event();
            // default Label
            event.setEventName(eventType.getLabel());

            // an die Eventliste anhängen
            DatabaseReference eventRef = eventListRef.push();
            insertTasks.add(eventRef.setValue(event));

            // merke Event Ref für später
            eventTypeToRefMap.put(eventType, eventRef);
        }
        // Completes once all event writes are done; with no event types it completes at once.
        return Tasks.whenAll(insertTasks);
    }
}
