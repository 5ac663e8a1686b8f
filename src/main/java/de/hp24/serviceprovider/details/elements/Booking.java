/*
 * Detail-list item carrying a provider's booking data, created by BookingViewHolder.addIfValid
 * only when that data is non-null; its type code is 13.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.booking.BookingData;
import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Booking extends BaseElement {

    private BookingData bookingData;

    public Booking(SimpleServiceProvider serviceProvider, BookingData bookingData) {
        super(serviceProvider);
        this.bookingData = bookingData;
    }

    public BookingData getBookingData() {
        return bookingData;
    }

    @Override
    public int getType() {
        return 13;
    }
}
