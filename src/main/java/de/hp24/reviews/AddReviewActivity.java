/*
 * Screen for writing a service-provider review. The Review model is filled from preferences and
 * intent extras, and text watchers then keep it in step with the input fields. Pressing OK reads
 * the star rating, validates every field and posts the review through the web service; a
 * successful response finishes the screen with RESULT_OK. Reviewer e-mail, name and city are
 * stored in preferences when sending, so the next review starts pre-filled.
 */
package de.hp24.reviews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.BaseSendActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.ProgressDialogHelper;
import de.hp24.utils.SimpleTextWatcher;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import org.springframework.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class AddReviewActivity extends BaseSendActivity {

    /**
     * The single model instance that the text watchers write into and that is posted as is.
     */
    private Review review = new Review();
    private RatingBar ratingBar;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_review);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        // The model is filled before the watchers are bound to it.
        initModel();
        initWatchers();

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSendRequest();
            }
        });

        Analytics.with(this).sendIntent("serviceProvider", "showReview", getIntent());
        setupToolbar(getIntent().getStringExtra("serviceProviderName"), null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateUserFieldsFromWeddianFolder();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the progress dialog from staying open once the activity is no
        // longer visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void sendReview() {
        dialog = ProgressDialogHelper.createLoaderProgressDialog(this, getString(R.string.review_send_progress_title));
        dialog.show();
        // The folder id comes from the base class and is read at send time.
        review.setWeddianFolderId(weddianFolderId);
        WeddianServiceGenerator.create(this).postUserReview(review).enqueue(new UiThreadCallback<Void>(this, dialog) {
            @Override
            public void onResponseOnUiThread(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    onSendSuccessful();
                } else {
                    // A non-successful HTTP status goes to the same failure handling as a network
                    // error, with a null throwable.
                    onFailureOnUiThread(call, null);
                }
            }
        });
        // Saved right after the request is queued and before any response arrives, so the details
        // are kept even if sending fails.
        PreferencesUtils.setPreferences(this, "review_user_id", review.getUserId(), "review_user_name", review.getUserName(), "review_user_city", review
                .getUserCity());

    }

    private void initModel() {
        review.setUuid(PreferencesUtils.getUuid(this));
        review.setUserId(extractUserEMail("review_user_id", "inquiry_user_id"));
        review.setUserName(PreferencesUtils.getPreference(this, "review_user_name", null));
        review.setUserCity(PreferencesUtils.getPreference(this, "review_user_city", null));
        review.setServiceProviderId(getIntent().getStringExtra("serviceProviderId"));
        // Defaults to false when the caller does not pass the extra.
        review.setOwnServiceProvider(getIntent().getBooleanExtra("OWN_SERVICE_PROVIDER", false));
    }


    private void initWatchers() {
        SimpleTextWatcher.init(findViewById(R.id.email), review, "userId");
        SimpleTextWatcher.init(findViewById(R.id.names), review, "userName");
        SimpleTextWatcher.init(findViewById(R.id.review_city), review, "userCity");
        SimpleTextWatcher.init(findViewById(R.id.review), review, "review");
    }

    private void onSendSuccessful() {
        Analytics.with(this).sendIntent("serviceProvider", "sendReview", getIntent());
        setResult(RESULT_OK);
        finish();
    }

    protected boolean isValid() {
        // Stars must be between 1 and 5, so an empty rating of 0 fails.
        boolean result = review.getStars() >= 1 && review.getStars() <= 5;
        TextInputLayout emailLayout = (TextInputLayout) findViewById(R.id.emailLayout);
        TextInputLayout nameLayout = (TextInputLayout) findViewById(R.id.nameLayout);
        TextInputLayout cityLayout = (TextInputLayout) findViewById(R.id.cityLayout);
        TextInputLayout reviewLayout = (TextInputLayout) findViewById(R.id.reviewLayout);
        // Using &= instead of && means every validText call runs, so all invalid fields are
        // checked in one pass rather than stopping at the first.
        result &= validText(StringUtils.hasText(review.getUserId()), emailLayout, "Bitte gib deine E-Mail Adresse ein");
        result &= validText(StringUtils.hasText(review.getUserName()), nameLayout, "Bitte gib deinen Namen ein");
        result &= validText(StringUtils.hasText(review.getUserCity()), cityLayout, "Bitte gib deinen Wohnort ein");
        result &= validText(StringUtils.hasText(review.getReview()), reviewLayout, "Bitte gib deine Bewertung ein");
        return result;
    }

    @Override
    protected void validateAndSendRequest() {
        // The cast drops the fraction, for example 3.5 becomes 3 and 0.5 becomes 0, which isValid
        // rejects.
        review.setStars((int) ratingBar.getRating());
        if (isValid()) {
            sendReview();
        } else {
            // The toast is a general notice that appears alongside the per-field checks.
            Toast.makeText(this, "Bitte alle Felder ausf\u00fcllen.", Toast.LENGTH_SHORT).show();
        }
    }
}
