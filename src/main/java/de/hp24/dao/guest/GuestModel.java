/*
 * Carries a guest and a bundle of planned event types between Android components as a Parcelable.
 * writeToParcel writes the guest's id, name, street, zip and city in that order, then the bundle.
 * The private parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package de.hp24.dao.guest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.hp24.data.Address;
import de.hp24.data.Guest;

public class GuestModel implements Parcelable {

    private Guest guest;
    private Bundle plannedEventTypes;

    public GuestModel() {
        // A blank model has id 0, which isNew reports as not yet stored, plus an empty name and
        // address.
        guest = new Guest(0, "", new Address("", "", ""));
        plannedEventTypes = new Bundle();
    }

    public GuestModel(Guest guest, Bundle plannedEventTypes) {
        this.guest = guest;
        this.plannedEventTypes = plannedEventTypes;
    }

    private GuestModel(Parcel in) {
        int guestId = in.readInt();
        String guestName = in.readString();
        // Java evaluates arguments left to right, so the three strings are read as street, zip and
        // city, matching the write order.
        guest = new Guest(guestId, guestName, new Address(in.readString(), in.readString(), in.readString()));
        plannedEventTypes = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(guest.getGuestId());
        parcel.writeString(guest.guestName);
        parcel.writeString(guest.getAddress().street);
        parcel.writeString(guest.getAddress().zip);
        parcel.writeString(guest.getAddress().city);
        parcel.writeBundle(plannedEventTypes);
    }

    public static final Parcelable.Creator<GuestModel> CREATOR = new Parcelable.Creator<GuestModel>() {
        @Override
        public GuestModel createFromParcel(Parcel in) {
            return new GuestModel(in);
        }

        @Override
        public GuestModel[] newArray(int i) {
            return new GuestModel[i];
        }
    };

    public boolean isNew() {
        // Id 0 marks a guest not yet inserted, and the table handler leaves an id of 0 out of the
        // content values.
        return guest.getGuestId() == 0;
    }

    public boolean hasValidGuestName() {
        // Names made only of whitespace count as missing.
        return !guest.guestName.trim().equals("");
    }

    public Guest getGuest() {
        return guest;
    }

    public Bundle getPlannedEventTypes() {
        return plannedEventTypes;
    }
}
