package de.hp24.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.teldalia.hp24.R;

public class BookingActivityTest extends ProviderScreens {

    private static String text(BookingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), title));
        return dialog;
    }

    @Test
    public void bookingFromTheDetailsIsPrefilledSavesTheAddressAndIsSent() throws Exception {
        String uid = signIn();
        Map<String, Object> address = new HashMap<>();
        address.put("name", "Lena Brandt");
        address.put("email", "lena@mail.example");
        address.put("phone", "0171 2223344");
        address.put("street", "Lindenallee 5");
        address.put("zip", "10115");
        address.put("city", "Berlin");
        write("users/" + uid + "/userAddress", address);

        SearchServiceProviderActivity details = details(LICHTBLICK).get();
        click(details, "Jetzt buchen");
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Fotostudio Lichtblick", text(booking, R.id.serviceProviderLabel));
        assertEquals("Preis: 1899.50 EUR", text(booking, R.id.priceLabel));
        assertEquals("Lena Brandt", text(booking, R.id.name));
        assertEquals("Lindenallee 5", text(booking, R.id.street));

        // The date is still missing.
        int sent = BackendStandIn.posted("v2/booking").size();
        booking.findViewById(R.id.buttonSend).performClick();
        idle();
        dialog("Bitte fülle alle Felder aus.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(booking.isFinishing());
        assertEquals(sent, BackendStandIn.posted("v2/booking").size());

        ((EditText) booking.findViewById(R.id.date)).setText("12.06.2027");
        ((EditText) booking.findViewById(R.id.phone)).setText("0171 9998877");
        booking.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Anfrage erfolgreich"));
        List<Map<String, Object>> posted = BackendStandIn.posted("v2/booking");
        assertEquals(sent + 1, posted.size());
        Map<String, Object> request = posted.get(sent);
        assertEquals("lichtblick-reportage-8h", request.get("offerId"));
        assertEquals(LICHTBLICK, request.get("serviceProviderId"));
        assertEquals("12.06.2027", request.get("date"));
        assertEquals("0171 9998877", request.get("phone"));
        assertEquals("0171 9998877", db("users/" + uid + "/userAddress/phone"));
        dialog("Anfrage erfolgreich").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(booking.isFinishing());
    }
}
