/*
 * Tests the inquiry form on its own and together with the details screen: the form is built from
 * an explicit intent carrying a provider parcel, filled through its view ids and sent with the OK
 * button. Sent inquiries are read back from BackendStandIn.posted. The form's result is then
 * passed to the details with receiveResult, and the details store the inquiry under the bookmark
 * node.
 */
package de.hp24.serviceprovider.inquiry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendStandIn;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.teldalia.hp24.R;

public class InquiryActivityTest extends ProviderScreens {

    /**
     * Explicit intent to the form with a provider whose id is given; a null id makes the backend
     * refuse the inquiry.
     */
    private Intent form(String providerId) {
        return new Intent().setClassName(app, InquiryActivity.class.getName())
                .putExtra("serviceProvider", new ParcelableServiceProvider(providerId, "Fotostudio Lichtblick", "Berlin", "Fotografen"));
    }

    /**
     * Types the inquiry text, taps OK and runs the work the tap posted.
     */
    private static void send(InquiryActivity inquiry, String text) {
        type(inquiry, R.id.inquiry, text);
        inquiry.findViewById(R.id.button_ok).performClick();
        idle();
    }

    @Test
    public void formStartedByItsManifestEntrySendsAndTheDetailsBookmarkTheInquiry() throws Exception {
        String node = "userServiceProvider/" + folder() + "/" + LICHTBLICK;
        // Stored name and e-mail that the form fills in for the user, checked right after it
        // opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inquiry_user_name", "Lena Brandt")
                .putString("review_user_id", "lena@mail.example").commit();
        SearchServiceProviderActivity details = details(LICHTBLICK).get();
        Intent intent = form(LICHTBLICK);
        // Resolving the intent through the package manager checks that the form has a manifest
        // entry and that it is exported.
        assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        // The details take the form's answer under request 104.
        details.startActivityForResult(intent, 104);
        final InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class, intent).setup().get();
        idle();
        assertEquals("Lena Brandt", text(inquiry, R.id.names));
        assertEquals("lena@mail.example", text(inquiry, R.id.email));

        // An inquiry needs 30 characters.
        int sent = BackendStandIn.posted("userInquiry").size();
        // This text has 14 characters, below the minimum, so nothing is sent and the error toast
        // appears.
        send(inquiry, "Habt ihr Zeit?");
        assertEquals("Bitte min. Name, Anfragetext und E-Mail angeben", ShadowToast.getTextOfLatestToast());
        String text = "Habt ihr am 12. Juni 2027 noch Zeit für eine Reportage?";
        send(inquiry, text);
        // Posting finishes asynchronously, so the test waits until the form closes itself.
        waitFor(() -> inquiry.isFinishing());
        Map<String, Object> body = BackendStandIn.posted("userInquiry").get(sent);
        assertEquals(text, body.get("inquiry"));
        assertEquals(LICHTBLICK, body.get("serviceProviderId"));
        // The body also names the user's folder, which the intent does not carry.
        assertEquals("f1", body.get("weddianFolderId"));

        shadowOf(details).receiveResult(intent, shadowOf(inquiry).getResultCode(), shadowOf(inquiry).getResultIntent());
        idle();
        assertEquals("Anfrage erfolgreich gesendet", ShadowToast.getTextOfLatestToast());
        assertEquals(text, db(node + "/bookmarkedInquiry/inquiry"));
        assertEquals("Fotostudio Lichtblick", db(node + "/name"));
        assertTrue(shows(layout(details), "Angefragt"));
    }

    @Test
    public void anInquiryTheBackendRefusesKeepsTheForm() throws Exception {
        // For a provider without id the backend refuses the inquiry.
        InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class, form(null)).setup().get();
        type(inquiry, R.id.names, "Lena");
        type(inquiry, R.id.email, "lena@mail.example");
        send(inquiry, "Habt ihr am 12. Juni 2027 noch Zeit für uns?");
        // The refusal arrives asynchronously, so the test waits for the error toast before
        // checking that the form stays open with RESULT_CANCELED.
        waitFor(() -> "Daten k\u00f6nnen nicht gespeichert werden".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(inquiry.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(inquiry).getResultCode());
    }
}
