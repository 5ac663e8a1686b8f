/*
 * Describes a stored guest by id, name and address. Ordering goes by name and then id, while
 * equality and hash code use the id alone.
 */
package de.hp24.data;

public class Guest implements Comparable<Guest> {

    private int guestId;
    public String guestName;
    public Address address;

    public Guest(int guestId, String guestName, Address address) {
        this.guestId = guestId;
        this.guestName = guestName;
        this.address = address;
    }

    @Override
    public int compareTo(Guest another) {
        // Guests sort by name first. Two guests both named Anna fall back to their ids, so id 3
        // comes before id 7.
        int result = this.guestName.compareTo(another.guestName);
        if (result == 0) {
            result = this.guestId - another.guestId;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the id, so two unsaved guests with id 0 are equal even with
        // different names.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Guest guest = (Guest) o;

        if (guestId != guest.guestId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return guestId;
    }

    public int getGuestId() {
        return guestId;
    }

    public void setGuestId(int guestId) {
        this.guestId = guestId;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
