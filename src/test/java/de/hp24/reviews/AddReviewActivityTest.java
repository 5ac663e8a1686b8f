/*
 * Drives the review form under Robolectric, opened either from a provider's details screen or
 * directly, and checks how its name and mail fields are prefilled from the user node, the
 * preferences and the signed-in account. Each submission goes through the OK button. Whether it
 * was accepted is read from the bodies in BackendStandIn.posted("userReview"), the activity's
 * finishing state, its result code and the preferences it saves. All view, database and waiting
 * work goes through the static helpers inherited from ProviderScreens.
 */
package de.hp24.reviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendStandIn;
import de.hp24.account.AccountActivity;
import de.hp24.account.AccountTest;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.utils.PreferencesUtils;
import de.teldalia.hp24.R;

public class AddReviewActivityTest extends ProviderScreens {

    /**
     * Sets stars, city and text and then presses OK, so every call is a full submission attempt; a
     * stars value of 0 leaves the rating empty and gives the incomplete-form case.
     */
    private static void fill(AddReviewActivity review, int stars) {
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(stars);
        type(review, R.id.review_city, "Berlin");
        type(review, R.id.review, "Tolle Bilder und sehr entspannt.");
        review.findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void reviewFromTheDetailsIsPrefilledCheckedAndSent() throws Exception {
        // signIn returns the uid whose users node gets the two name parts; the form is expected to
        // show them joined by one space.
        String uid = signIn();
        write("users/" + uid, map("givenName", "Lena", "familyName", "Brandt"));
        // An earlier inquiry left the mail address.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inquiry_user_id", "lena@mail.example").commit();
        SearchServiceProviderActivity details = details(LICHTBLICK).get();
        click(details, "Bewerten");
        // The details screen starts the form for a result, but Robolectric does not launch it, so
        // its intent with the provider is replayed into a new controller.
        Intent started = shadowOf(details).getNextStartedActivityForResult().intent;
        final AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class, started).setup().get();
        // The names field is filled from an asynchronous database read, which idle lets finish
        // before the assertions.
        idle();
        assertEquals("lena@mail.example", text(review, R.id.email));
        assertEquals("Lena Brandt", text(review, R.id.names));

        // No stars yet.
        int sent = BackendStandIn.posted("userReview").size();
        fill(review, 0);
        idle();
        assertEquals("Bitte alle Felder ausf\u00fcllen.", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());

        fill(review, 4);
        // Sending is asynchronous, and the form finishes only after the backend accepted the
        // review.
        waitFor(() -> review.isFinishing());
        Map<String, Object> body = BackendStandIn.posted("userReview").get(sent);
        assertEquals(LICHTBLICK, body.get("serviceProviderId"));
        assertEquals(4, body.get("stars"));
        assertEquals("Lena Brandt", body.get("userName"));
        assertEquals("lena@mail.example", body.get("userId"));
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // On success city and mail are stored under review_* keys, apart from the inquiry_user_id
        // key the mail was first read from.
        assertEquals("Berlin", PreferencesUtils.getPreference(app, "review_user_city", null));
        assertEquals("lena@mail.example", PreferencesUtils.getPreference(app, "review_user_id", null));
    }

    /** An anonymous user has no name parts, so the name stays empty; after a Google sign-in it is the account's. */
    @Test
    public void theNameIsEmptyAnonymouslyAndTheAccountsAfterSignIn() throws Exception {
        // folder() signs in and writes only the folder id, so the user node has no givenName or
        // familyName.
        folder();
        ActivityController<AddReviewActivity> review = Robolectric.buildActivity(AddReviewActivity.class, new Intent(app, AddReviewActivity.class)).setup();
        idle();
        assertEquals("", text(review.get(), R.id.names));

        // Stopping before the sign-in and restarting after it checks that the form reads the name
        // again when it returns, not only when it is created.
        review.stop();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        AccountTest.signInWithGoogle(account, AccountTest.chosenAccount("lena@mail.example", "Lena"));
        waitFor(() -> shows(account.getWindow().getDecorView(), "Eingeloggt als Lena"));
        review.restart();
        idle();
        assertEquals("Lena Muster", text(review.get(), R.id.names));
    }

    @Test
    public void aReviewTheBackendRefusesKeepsTheForm() throws Exception {
        // Without a provider the backend refuses the review; the mail field is still empty first.
        AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class, new Intent(app, AddReviewActivity.class)).setup().get();
        type(review, R.id.names, "Lena");
        fill(review, 5);
        // Names and stars are set but the mail is still empty, so validation sets an error on the
        // mail layout instead of sending.
        assertNotNull(((TextInputLayout) review.findViewById(R.id.emailLayout)).getError());
        type(review, R.id.email, "lena@mail.example");
        review.findViewById(R.id.button_ok).performClick();
        // The intent has no provider, so the posted review is refused; the wait polls until the
        // failure toast appears.
        waitFor(() -> "Daten k\u00f6nnen nicht gespeichert werden".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        // RESULT_CANCELED is the activity's default, so no result was set after the failure.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
    }
}
