/*
 * Collects a non-binding inquiry to one service provider and posts it to the web service. onCreate
 * reads the provider from the intent, fills an Inquiry model from stored preferences and the
 * intent, and binds five input views to that model. The OK button validates the model and, if that
 * passes, calls sendInquiry. A successful response hands the inquiry text back as the activity
 * result and finishes; any other response goes to the callback's failure path. The entered contact
 * fields are written back to preferences, where initModel reads the phone and wedding date on the
 * next inquiry.
 */
package de.hp24.serviceprovider.inquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.settings.DatePreference;
import de.hp24.utils.Analytics;
import de.hp24.utils.BaseSendActivity;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.ProgressDialogHelper;
import de.hp24.utils.SimpleTextWatcher;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.text.DateFormat;
import java.util.Calendar;

import org.springframework.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class InquiryActivity extends BaseSendActivity {
  /**
   * Key used both for the inquiry text passed in with the starting intent and for the text
   * returned in the result intent.
   */
  public static final String EXTRA_INQUIRY = "EXTRA_INQUIRY";
  private ParcelableServiceProvider serviceProvider;
  private Inquiry inquiry = new Inquiry();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact);
    // The parcelable extra must be present, because initModel and setupToolbar both dereference
    // serviceProvider.
    serviceProvider = getIntent().getParcelableExtra("serviceProvider");
    initModel();
    initWatchers();
    findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        validateAndSendRequest();
      }
    });
    Analytics.with(this).sendIntent("serviceProvider", "showInquiry", getIntent());
    setupToolbar("Unverbindliche Anfrage", serviceProvider.getName());
  }

  @Override
  protected void onStart() {
    super.onStart();
    updateUserFieldsFromWeddianFolder();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismissing here keeps a progress dialog from a send that is still running from staying
    // attached to a stopped activity.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  private ProgressDialog dialog;

  private void initModel() {
    Intent intent = getIntent();

    inquiry.setUuid(PreferencesUtils.getUuid(this));
    inquiry.setUserId(extractUserEMail("inquiry_user_id", "review_user_id"));
    inquiry.setName(extractName("inquiry_user_name", "preferences_bridal_couple"));
    inquiry.setInquiry(intent.getStringExtra(EXTRA_INQUIRY));
    // Wedding date precedence: the text saved from an earlier inquiry, else the user's wedding
    // date setting in the locale's medium date style, else left unset.
    String inquiryWeddingDate = PreferencesUtils.getPreference(this, "inquiry_wedding_date", null);
    if (inquiryWeddingDate != null) {
      inquiry.setWeddingDate(inquiryWeddingDate);
    } else {
      Calendar userWeddingDate = DatePreference.getPreference(this, "preferences_wedding_date");
      if (userWeddingDate != null) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        inquiry.setWeddingDate(df.format(userWeddingDate.getTime()));
      }
    }
    inquiry.setPhone(PreferencesUtils.getPreference(this, "inquiry_phone", null));
    inquiry.setServiceProviderId(serviceProvider.getId());
  }

  private void initWatchers() {
    SimpleTextWatcher.init(findViewById(R.id.email), inquiry, "userId");
    SimpleTextWatcher.init(findViewById(R.id.names), inquiry, "name");
    SimpleTextWatcher.init(findViewById(R.id.phone), inquiry, "phone");
    SimpleTextWatcher.init(findViewById(R.id.wedding_date), inquiry, "weddingDate");
    SimpleTextWatcher.init(findViewById(R.id.inquiry), inquiry, "inquiry");
  }

  private void sendInquiry() {
    // A new dialog is made for each send; the field keeps the latest one so onStop can dismiss it,
    // and the same dialog goes to UiThreadCallback.
    this.dialog = ProgressDialogHelper.createLoaderProgressDialog(this, getString(R.string.inquiry_send_progress_title));
    dialog.show();
    inquiry.setWeddianFolderId(weddianFolderId);
    WeddianServiceGenerator.create(this).postUserInquiry(inquiry).enqueue(new UiThreadCallback<Void>(this, dialog) {
      @Override
      public void onResponseOnUiThread(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
          onSendSuccessful();
        } else {
          // A non-2xx response goes to the same failure handler as a transport error, with a null
          // throwable.
          onFailureOnUiThread(call, null);
        }
      }
    });
    // Runs right after enqueueing, not in the callback, so the entered contact data is remembered
    // even when the send fails.
    PreferencesUtils.setPreferences(this, "inquiry_user_id", inquiry.getUserId(), "inquiry_user_name", inquiry.getName(),
        "inquiry_phone", inquiry.getPhone(), "inquiry_wedding_date", inquiry.getWeddingDate());
  }

  private boolean isValid() {
    TextInputLayout namesLayout = (TextInputLayout) findViewById(R.id.namesLayout);
    TextInputLayout emailLayout = (TextInputLayout) findViewById(R.id.emailLayout);
    TextInputLayout inquiryLayout = (TextInputLayout) findViewById(R.id.inquiryLayout);
    // Using &= instead of && makes every validText call run, so all three layouts are checked even
    // after an earlier one fails. The inquiry text needs at least 30 characters after trimming, so
    // 29 letters padded with spaces still fail.
    boolean valid = validText(StringUtils.hasText(inquiry.getName()), namesLayout, "Bitte gib deinen Namen ein");
    valid &= validText(StringUtils.hasText(inquiry.getUserId()), emailLayout, "Bitte gib deine E-Mail Adresse ein");
    valid &= validText(StringUtils.hasText(inquiry.getInquiry()) && inquiry.getInquiry().trim().length() >= 30, inquiryLayout, "Bitte gib deine Anfrage ein");
    return valid;
  }

  @Override
  protected void validateAndSendRequest() {
    if (isValid()) {
      sendInquiry();
    } else {
      Toast.makeText(this, "Bitte min. Name, Anfragetext und E-Mail angeben", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Reports the send to analytics, returns the inquiry text with RESULT_OK and closes the
   * activity.
   */
  private void onSendSuccessful() {
    Analytics.with(this).sendIntent("serviceProvider", "sendInquiry", getIntent());
    Intent resultIntent = new Intent();
    resultIntent.putExtra(EXTRA_INQUIRY, inquiry.getInquiry());
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }
}
