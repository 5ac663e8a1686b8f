/*
 * Shows a booking row: update casts the element to Booking, prints its price through a string
 * resource and wires the button to the booking handler; addIfValid decides whether a Booking item
 * joins the list at all.
 */
package de.hp24.serviceprovider.details.views;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.booking.BookingData;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Booking;

import java.text.DecimalFormat;
import java.util.List;

public class BookingViewHolder extends BaseViewHolder {

    private Button button;
    private TextView message;
    /**
     * The pattern prints at most two decimals and drops trailing zeros, so 1200 cents shows as 12
     * and 1999 as 19.99.
     */
    private DecimalFormat df = new DecimalFormat("0.##");

    public BookingViewHolder(View itemView) {
        super(itemView);
        message = (TextView) itemView.findViewById(R.id.message);
        button = (Button) itemView.findViewById(R.id.button);
    }

    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        // The element must be a Booking; any other type makes this cast throw.
        final BookingData bookingData = ((Booking)element).getBookingData();
        Resources res = itemView.getResources();
        // Price is in cents and divided by 100.0, so 1250 prints as 12.5.
        message.setText(res.getString(R.string.price_available, df.format(bookingData.getPrice() / 100.0)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleBookingClick(bookingData);
            }
        });
    }

    /**
     * Skips providers without booking data, so update never receives a Booking with null data
     * created here.
     */
    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        if(sp.getBookingData() != null) {
            elements.add(new Booking(sp, sp.getBookingData()));
        }
    }
}
