/*
 * Builds a guest display name from a guest object, two strings or a Firebase snapshot, all through
 * the two-string method. A missing snapshot child yields null and is treated like an empty part.
 */
package de.hp24.weddianfolder;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;

import de.hp24.weddianfolder.guestlist.Guest;

public class GuestFormatter {

	public static String getGuestName(Guest guest) {
		return getGuestName(guest.getFirstName(),
							guest.getLastName());
	}

	/**
	 * Null or empty parts are skipped: first "A" and last "B" give "A B", one part gives that part
	 * alone, and neither gives "unbekannt".
	 */
	public static String getGuestName(String firstName, String lastName) {
		String result = "unbekannt";
		if (TextUtils.isEmpty(firstName)) {
			if (!TextUtils.isEmpty(lastName)) {
				result = lastName;
			}
		} else {
			if (TextUtils.isEmpty(lastName)) {
				result = firstName;
			} else {
				result = firstName + " " + lastName;
			}
		}
		return result;
	}

	public static String getGuestName(DataSnapshot dataSnapshot) {
		String firstName = dataSnapshot.child("firstName").getValue(String.class);
		String lastName = dataSnapshot.child("lastName").getValue(String.class);
		return getGuestName(firstName, lastName);
	}
}
