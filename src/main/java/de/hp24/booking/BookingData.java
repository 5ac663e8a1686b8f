/*
 * Carries one offer both as a JSON value and as a Parcelable, so it can be parsed from the backend
 * and passed between Android components. Unknown JSON properties are ignored, and the parcel holds
 * the three fields in a fixed order.
 */
package de.hp24.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A bookable offer of a provider: its id, an HTML description and the price in cents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookingData implements Parcelable
{
    public static final Creator<BookingData> CREATOR = new Creator<BookingData>()
    {
        @Override
        public BookingData createFromParcel(Parcel in)
        {
            return new BookingData(in);
        }

        @Override
        public BookingData[] newArray(int size)
        {
            return new BookingData[size];
        }
    };
    private String offerId;
    private String description;
    /**
     * Whole cents, so 1999 means 19.99 in the main currency unit.
     */
    private int price;

    public BookingData()
    {
    }

    /**
     * Reads in the same order that writeToParcel writes: offer id, description, price. Changing
     * one side without the other would put values into the wrong fields.
     */
    protected BookingData(Parcel in)
    {
        offerId = in.readString();
        description = in.readString();
        price = in.readInt();
    }

    public String getOfferId()
    {
        return offerId;
    }

    public void setOfferId(String offerId)
    {
        this.offerId = offerId;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(offerId);
        dest.writeString(description);
        dest.writeInt(price);
    }
}
