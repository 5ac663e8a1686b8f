package de.hp24.serviceprovider.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.teldalia.hp24.R;

public class InquiryActivityTest extends ProviderScreens {

    private Intent form(String providerId) {
        Intent intent = new Intent().setClassName(app, InquiryActivity.class.getName());
        intent.putExtra("serviceProvider", new ParcelableServiceProvider(providerId, "Fotostudio Lichtblick", "Oranienstraße 12, 10999 Berlin", "Fotografen"));
        return intent;
    }

    @Test
    public void formStartedByItsManifestEntrySendsAndTheDetailsBookmarkTheInquiry() throws Exception {
        String node = "userServiceProvider/" + folder() + "/" + LICHTBLICK;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inquiry_user_name", "Lena Brandt")
                .putString("review_user_id", "lena@mail.example").commit();
        SearchServiceProviderActivity details = details(LICHTBLICK).get();
        Intent intent = form(LICHTBLICK);
        ActivityInfo entry = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertTrue(entry.exported);
        // The details wait for the form's answer under request 104.
        details.startActivityForResult(intent, 104);

        InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class, intent).setup().get();
        idle();
        assertEquals("Lena Brandt", ((EditText) inquiry.findViewById(R.id.names)).getText().toString());
        assertEquals("lena@mail.example", ((EditText) inquiry.findViewById(R.id.email)).getText().toString());
        // An inquiry needs at least 30 characters.
        int sent = BackendStandIn.posted("userInquiry").size();
        ((EditText) inquiry.findViewById(R.id.inquiry)).setText("Habt ihr Zeit?");
        inquiry.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("Bitte min. Name, Anfragetext und E-Mail angeben", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, BackendStandIn.posted("userInquiry").size());

        String text = "Habt ihr am 12. Juni 2027 noch Zeit für eine Reportage?";
        ((EditText) inquiry.findViewById(R.id.inquiry)).setText(text);
        inquiry.findViewById(R.id.button_ok).performClick();
        waitFor(() -> inquiry.isFinishing());
        List<Map<String, Object>> posted = BackendStandIn.posted("userInquiry");
        assertEquals(text, posted.get(sent).get("inquiry"));
        assertEquals(LICHTBLICK, posted.get(sent).get("serviceProviderId"));
        assertEquals("f1", posted.get(sent).get("weddianFolderId"));

        shadowOf(details).receiveResult(intent, shadowOf(inquiry).getResultCode(), shadowOf(inquiry).getResultIntent());
        idle();
        assertEquals("Anfrage erfolgreich gesendet", ShadowToast.getTextOfLatestToast());
        assertEquals(text, db(node + "/bookmarkedInquiry/inquiry"));
        assertEquals("Fotostudio Lichtblick", db(node + "/name"));
        assertTrue(shows(layout(details), "Angefragt"));
    }

    @Test
    public void anInquiryTheBackendRejectsKeepsTheForm() throws Exception {
        // An inquiry for a provider without id is refused by the backend.
        InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class, form(null)).setup().get();
        ((EditText) inquiry.findViewById(R.id.names)).setText("Lena");
        ((EditText) inquiry.findViewById(R.id.email)).setText("lena@mail.example");
        ((EditText) inquiry.findViewById(R.id.inquiry)).setText("Habt ihr am 12. Juni 2027 noch Zeit für uns?");
        inquiry.findViewById(R.id.button_ok).performClick();
        waitFor(() -> "Daten k\u00f6nnen nicht gespeichert werden".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(inquiry.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(inquiry).getResultCode());
    }
}
