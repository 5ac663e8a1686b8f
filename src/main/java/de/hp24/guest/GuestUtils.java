/*
 * Turns the flat guest and invite rows from the database into per-guest structures. reduce groups
 * the rows into a list of invites per guest, reduceByEventType into a map by event type, and
 * toExportModel builds on reduce to fill the export model used for the CSV export.
 */
package de.hp24.guest;

import android.content.res.Resources;
import android.text.TextUtils;

import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.Guest;
import de.hp24.data.GuestEventInvite;
import de.hp24.data.InviteStatus;
import de.hp24.utils.Config;
import de.hp24.weddianfolder.guestlist.export.GuestExportModel;
import de.hp24.weddianfolder.guestlist.invitation.InvitationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GuestUtils {
	public static Map<Guest, List<EventInvite>> reduce(Collection<GuestEventInvite> guests) {
		// TreeMap orders guests by Guest's own ordering, so Guest must be Comparable or put throws
		// ClassCastException; rows whose guests compare equal share one entry.
		Map<Guest, List<EventInvite>> result = new TreeMap<>();
		for(GuestEventInvite guestEventInvite : guests) {
			List<EventInvite> list = result.get(guestEventInvite.getGuest());
			if(list == null) {
				list = new ArrayList<>();
				result.put(guestEventInvite.getGuest(), list);
			}
			// A row without invite still creates the guest's entry, so guests with no invites
			// appear with an empty list.
			if(guestEventInvite.getEventInvite() != null) {		
				list.add(guestEventInvite.getEventInvite());
			}
		}
		return result;
	}
	
	/**
	 * Builds the export model of the folder guest list from the local guests: one row per guest
	 * and invite (a guest without invites gets one row without status). The name is split at the
	 * first space like in GuestlistConverter; as the CSV has no event column, the event's name
	 * leads the annotation.
	 */
	public static GuestExportModel toExportModel(Resources resources, Collection<GuestEventInvite> guestsWithEventInvites) {
		// LinkedHashMap keeps reduce's guest order for the export rows.
		Map<String, de.hp24.weddianfolder.guestlist.Guest> guests = new LinkedHashMap<>();
		Map<String, InviteStatus> statusPerGuest = new HashMap<>();
		Map<String, InvitationStatus> detailsPerGuest = new HashMap<>();
		for (Map.Entry<Guest, List<EventInvite>> entry : reduce(guestsWithEventInvites).entrySet()) {
			Guest oldGuest = entry.getKey();
			de.hp24.weddianfolder.guestlist.Guest guest = new de.hp24.weddianfolder.guestlist.Guest();
			// Trimming first keeps leading spaces from producing an empty first name; e.g. "Anna
			// Maria Berg" gives first name Anna and last name "Maria Berg", and "Berg" gives first
			// name null and last name Berg.
			String name = oldGuest.guestName != null ? oldGuest.guestName.trim() : "";
			int splitPos = name.indexOf(' ');
			guest.setFirstName(splitPos != -1 ? name.substring(0, splitPos) : null);
			guest.setLastName(splitPos != -1 ? name.substring(splitPos).trim() : name);
			if (oldGuest.address != null) {
				guest.setStreet(oldGuest.address.street);
				guest.setZip(oldGuest.address.zip);
				guest.setCity(oldGuest.address.city);
			}
			if (entry.getValue().isEmpty()) {
				// The key is the bare guest id, e.g. 8, and no status or details are stored for
				// it.
				guests.put(String.valueOf(oldGuest.getGuestId()), guest);
			}
			for (EventInvite eventInvite : entry.getValue()) {
				// Keys are guest id, slash and event type name, so a guest's invites stay apart
				// while all of them share the same guest object.
				String key = oldGuest.getGuestId() + "/" + eventInvite.getEventType().name();
				String eventName = resources.getString(Config.getEventTypeResId(eventInvite.getEventType()));
				InvitationStatus details = new InvitationStatus();
				details.setAdults(eventInvite.getAdults());
				details.setKids(eventInvite.getChildren());
				details.setTable(eventInvite.getTableNo());
				// An empty annotation leaves only the event name as description.
				details.setDesc(TextUtils.isEmpty(eventInvite.getAnnotation()) ? eventName : eventName + ": " + eventInvite.getAnnotation());
				guests.put(key, guest);
				statusPerGuest.put(key, eventInvite.getStatus());
				detailsPerGuest.put(key, details);
			}
		}
		return new GuestExportModel(null, guests, statusPerGuest, detailsPerGuest);
	}

	public static Map<Guest, Map<EventType,EventInvite>> reduceByEventType(Collection<GuestEventInvite> guests) {
		Map<Guest, Map<EventType,EventInvite>> result = new TreeMap<>();
		for(GuestEventInvite guestEventInvite : guests) {
			Map<EventType,EventInvite> map = result.get(guestEventInvite.getGuest());
			if(map == null) {
				map = new HashMap<>();
				result.put(guestEventInvite.getGuest(), map);
			}
			if(guestEventInvite.getEventInvite() != null) {
				// A later row with the same event type replaces the earlier invite in the map.
				map.put(guestEventInvite.getEventInvite().getEventType(), guestEventInvite.getEventInvite());
			}
		}
		return result;
	}
}
