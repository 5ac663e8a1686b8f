package de.hp24.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.utils.PreferencesUtils;
import de.teldalia.hp24.R;

public class AddReviewActivityTest extends ProviderScreens {

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reviewFromTheDetailsIsPrefilledCheckedAndSent() throws Exception {
        String uid = signIn();
        write("users/" + uid + "/givenName", "Lena");
        write("users/" + uid + "/familyName", "Brandt");
        // Earlier inquiries left their mail address.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inquiry_user_id", "lena@mail.example").commit();

        SearchServiceProviderActivity details = details(LICHTBLICK).get();
        click(details, "Bewerten");
        Intent started = shadowOf(details).getNextStartedActivityForResult().intent;
        AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class, started).setup().get();
        idle();
        assertEquals("lena@mail.example", text(review, R.id.email));
        assertEquals("Lena Brandt", text(review, R.id.names));

        // No stars and no text yet.
        int sent = BackendStandIn.posted("userReview").size();
        review.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("Bitte alle Felder ausf\u00fcllen.", ShadowToast.getTextOfLatestToast());
        assertNotNull(((TextInputLayout) review.findViewById(R.id.reviewLayout)).getError());
        assertFalse(review.isFinishing());

        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) review.findViewById(R.id.review_city)).setText("Berlin");
        ((EditText) review.findViewById(R.id.review)).setText("Tolle Bilder und sehr entspannt.");
        review.findViewById(R.id.button_ok).performClick();
        waitFor(() -> review.isFinishing());
        List<Map<String, Object>> posted = BackendStandIn.posted("userReview");
        assertEquals(sent + 1, posted.size());
        Map<String, Object> body = posted.get(sent);
        assertEquals(LICHTBLICK, body.get("serviceProviderId"));
        assertEquals(4, body.get("stars"));
        assertEquals("lena@mail.example", body.get("userId"));
        assertEquals("Lena Brandt", body.get("userName"));
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertEquals("Berlin", PreferencesUtils.getPreference(app, "review_user_city", null));
        assertEquals("lena@mail.example", PreferencesUtils.getPreference(app, "review_user_id", null));
    }

    @Test
    public void aReviewTheBackendRejectsKeepsTheForm() throws Exception {
        // A review without a provider is refused by the backend.
        AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class, new Intent(app, AddReviewActivity.class)).setup().get();
        ((EditText) review.findViewById(R.id.email)).setText("lena@mail.example");
        ((EditText) review.findViewById(R.id.names)).setText("Lena");
        ((EditText) review.findViewById(R.id.review_city)).setText("Berlin");
        ((EditText) review.findViewById(R.id.review)).setText("Sehr gut.");
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(5);
        review.findViewById(R.id.button_ok).performClick();
        waitFor(() -> "Daten k\u00f6nnen nicht gespeichert werden".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
    }
}
