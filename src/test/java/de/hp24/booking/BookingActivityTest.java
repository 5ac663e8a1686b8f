/*
 * Tests booking an offer from a provider's details screen, using the provider data and view
 * helpers of ProviderScreens. A signed-in user with a saved address opens the details, taps the
 * booking button and the BookingActivity is built from the intent that tap started. The fields
 * must come prefilled. A send with the date missing is refused without any request. After the
 * missing fields are typed, a send posts the booking and stores the changed phone number in the
 * user's address.
 */
package de.hp24.booking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendStandIn;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.teldalia.hp24.R;

public class BookingActivityTest extends ProviderScreens {

    /** Presses OK of the message showing the text. */
    private static void ok(String text) {
        // Throws ClassCastException if the latest dialog is not a support AlertDialog.
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must be both showing and contain the text, so an old or closed dialog fails
        // here.
        assertTrue(message.isShowing() && shows(message.getWindow().getDecorView(), text));
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void bookingFromTheDetailsIsPrefilledSavesTheAddressAndIsSent() throws Exception {
        String uid = signIn();
        write("users/" + uid + "/userAddress", map("name", "Lena Brandt", "email", "lena@mail.example", "phone", "0171 2223344",
                "street", "Lindenallee 5", "zip", "10115", "city", "Berlin"));
        SearchServiceProviderActivity details = details(LICHTBLICK).get();
        click(details, "Jetzt buchen");
        final BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Preis: 1899.50 EUR", text(booking, R.id.priceLabel));
        assertEquals("Lena Brandt", text(booking, R.id.name));
        assertEquals("Lindenallee 5", text(booking, R.id.street));

        // The date is still missing.
        int sent = BackendStandIn.posted("v2/booking").size();
        // The post count is taken before the send; an unchanged count proves the refused send
        // reached no backend.
        booking.findViewById(R.id.buttonSend).performClick();
        idle();
        ok("Bitte fülle alle Felder aus.");
        assertFalse(booking.isFinishing());
        assertEquals(sent, BackendStandIn.posted("v2/booking").size());

        type(booking, R.id.date, "12.06.2027");
        type(booking, R.id.phone, "0171 9998877");
        booking.findViewById(R.id.buttonSend).performClick();
        // Waits for both the new post and the result dialog, since the dialog follows the
        // backend's answer.
        waitFor(() -> BackendStandIn.posted("v2/booking").size() > sent && ShadowDialog.getLatestDialog().isShowing());
        // The index equals the count before sending, so this is the request made by this send.
        Map<String, Object> request = BackendStandIn.posted("v2/booking").get(sent);
        assertEquals("lichtblick-reportage-8h", request.get("offerId"));
        assertEquals(LICHTBLICK, request.get("serviceProviderId"));
        assertEquals("12.06.2027", request.get("date"));
        // The phone typed into the form replaced the saved one in the user's address.
        assertEquals("0171 9998877", db("users/" + uid + "/userAddress/phone"));
        ok("Anfrage erfolgreich");
        assertTrue(booking.isFinishing());
    }
}
