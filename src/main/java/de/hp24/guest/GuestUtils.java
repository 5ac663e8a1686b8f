package de.hp24.guest;

import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.Guest;
import de.hp24.data.GuestEventInvite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GuestUtils {
	/**
	 * Groups rows by guest using a TreeMap, so Guest must be Comparable and the map iterates in
	 * that order. A guest whose invite is null still gets an entry with an empty list.
	 */
	public static Map<Guest, List<EventInvite>> reduce(Collection<GuestEventInvite> guests) {
		Map<Guest, List<EventInvite>> result = new TreeMap<>();
		for(GuestEventInvite guestEventInvite : guests) {
			List<EventInvite> list = result.get(guestEventInvite.getGuest());
			if(list == null) {
				list = new ArrayList<>();
				result.put(guestEventInvite.getGuest(), list);
			}
			if(guestEventInvite.getEventInvite() != null) {		
				list.add(guestEventInvite.getEventInvite());
			}
		}
		return result;
	}
	
	/**
	 * Like reduce, but each guest's invites are keyed by event type. A later invite with the same
	 * type replaces the earlier one.
	 */
	public static Map<Guest, Map<EventType,EventInvite>> reduceByEventType(Collection<GuestEventInvite> guests) {
		Map<Guest, Map<EventType,EventInvite>> result = new TreeMap<>();
		for(GuestEventInvite guestEventInvite : guests) {
			Map<EventType,EventInvite> map = result.get(guestEventInvite.getGuest());
			if(map == null) {
				map = new HashMap<>();
				result.put(guestEventInvite.getGuest(), map);
			}
			if(guestEventInvite.getEventInvite() != null) {
				map.put(guestEventInvite.getEventInvite().getEventType(), guestEventInvite.getEventInvite());
			}
		}
		return result;
	}
}
