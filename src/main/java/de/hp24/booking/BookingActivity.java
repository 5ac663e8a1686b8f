/*
 * Shows a booking request form for one offer of a service provider and posts it to the backend.
 * Provider and offer arrive as Parcelable intent extras; their ids and description seed a
 * BookingRequest that the form's text fields fill through SimpleTextWatcher bindings. For a
 * signed-in Firebase user, the stored address is read once and copied into the request and its
 * views. On send, required fields are checked, the address is written back under
 * users/<uid>/userAddress, and the request is posted via Retrofit. A dialog reports each result
 * and closes the activity on success or on a server error, but not when fields are missing.
 */
package de.hp24.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.account.UserAddress;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.utils.Analytics;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.SimpleTextWatcher;
import de.hp24.utils.ToolbarActivity;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BookingActivity extends ToolbarActivity
{
    private ParcelableServiceProvider serviceProvider;
    private BookingData bookingData;
    /**
     * The single request object that watchers, address loading, validation and the post all share;
     * created with the activity so initWatchers can bind to it in onCreate.
     */
    private BookingRequest bookingRequest = new BookingRequest();
    /**
     * Always two decimal places, e.g. 5 becomes "5.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Kept so updateBookingRequest can refresh the views after setting fields in code.
     */
    private List<SimpleTextWatcher> watches;
    /**
     * Stays null when no user is signed in, and saveUserAddress then writes nothing.
     */
    private DatabaseReference userAddressRef;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_request);

        TextView serviceProviderLabel = (TextView) findViewById(R.id.serviceProviderLabel);
        TextView optionLabel = (TextView) findViewById(R.id.optionLabel);
        TextView priceLabel = (TextView) findViewById(R.id.priceLabel);

        Intent intent = getIntent();

        // Both extras must be present; they are used below without null checks.
        serviceProvider = intent.getParcelableExtra("serviceProvider");
        bookingData = intent.getParcelableExtra("bookingData");

        bookingRequest.setOfferId(bookingData.getOfferId());
        bookingRequest.setBookingDescription(bookingData.getDescription());
        bookingRequest.setServiceProviderId(serviceProvider.getId());

        serviceProviderLabel.setText(serviceProvider.getName());
        optionLabel.setText(Html.fromHtml(bookingData.getDescription()));
        // The price is in cents and divided by 100.0 before formatting, so 12345 is shown as
        // "123.45".
        priceLabel.setText("Preis: " + df.format(bookingData.getPrice() / 100.0) + " EUR");

        // Must run before loadUserAddress, because the address callback loops over watches.
        initWatchers();

        findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                validateAndSendRequest();
            }
        });

        setupToolbar("Buchungsanfrage", serviceProvider.getName());

        loadUserAddress();

        Analytics.with(this).sendBooking(serviceProvider.getName());
    }

    private void loadUserAddress()
    {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            userAddressRef = FirebaseDatabase.getInstance().getReference("users").child(currentUser.getUid()).child("userAddress");
            // Read once: later changes under the node are not applied, and a cancelled read is
            // ignored.
            userAddressRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener()
            {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    // With no stored address the form stays empty for the user to fill in.
                    if (dataSnapshot.exists()) {
                        UserAddress userAddress = dataSnapshot.getValue(UserAddress.class);
                        updateBookingRequest(userAddress);
                    }
                }
            });
        }
    }

    /**
     * Overwrites six contact fields; date and annotation keep what the user typed. Every watcher
     * is then asked to update its view so the form matches the request.
     */
    private void updateBookingRequest(UserAddress userAddress)
    {
        bookingRequest.setName(userAddress.getName());
        bookingRequest.setEmail(userAddress.getEmail());
        bookingRequest.setPhone(userAddress.getPhone());
        bookingRequest.setStreet(userAddress.getStreet());
        bookingRequest.setZip(userAddress.getZip());
        bookingRequest.setCity(userAddress.getCity());

        for (SimpleTextWatcher watcher : watches) {
            watcher.updateView();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Analytics.with(this).sendServiceProviderAction("serviceProvider", "showBookingRequest", serviceProvider);
    }

    private void validateAndSendRequest()
    {
        // Seven fields are required; annotation is optional. A value that is null, empty or only
        // whitespace counts as missing.
        if (!isValid(bookingRequest.getName()) ||
                !isValid(bookingRequest.getEmail()) ||
                !isValid(bookingRequest.getPhone()) ||
                !isValid(bookingRequest.getDate()) ||
                !isValid(bookingRequest.getCity()) ||
                !isValid(bookingRequest.getStreet()) ||
                !isValid(bookingRequest.getZip())
                ) {
            showMessage("Daten fehlen", "Bitte fülle alle Felder aus.", false);

            // The dialog above passes false, so the user stays on the form to complete it.
            Analytics.with(this).sendServiceProviderAction("serviceProvider", "missingDataBookingRequest", serviceProvider);
        } else {
            // Written before the post, so the address is stored even if the request then fails.
            saveUserAddress();

            WeddianServiceGenerator.create(this).postBookingRequest(bookingRequest).enqueue(new UiThreadCallback<Void>(this)
            {
                @Override
                public void onResponseOnUiThread(Call<Void> call, Response<Void> response)
                {
                    if (response.isSuccessful()) {
                        showMessage("Anfrage erfolgreich", "Deine Buchungsanfrage wurde erfolgreich versendet. Der Anbieter wird dir eine Bestätigung per Mail schicken", true);

                        Analytics.with(BookingActivity.this).sendBookingSuccess(serviceProvider, bookingData);
                    } else {
                        // Reached for any non-2xx status.
                        handleError(response);
                    }
                }
            });
        }
    }

    private void saveUserAddress()
    {
        if (userAddressRef != null) {
            UserAddress userAddress = new UserAddress();
            userAddress.setName(bookingRequest.getName());
            userAddress.setEmail(bookingRequest.getEmail());
            userAddress.setPhone(bookingRequest.getPhone());
            userAddress.setStreet(bookingRequest.getStreet());
            userAddress.setZip(bookingRequest.getZip());
            userAddress.setCity(bookingRequest.getCity());
            userAddressRef.setValue(userAddress);
        }
    }

    /**
     * Reports the server's error body text as an exception; if reading the body throws, that
     * IOException is reported instead. The user message is the same for every status.
     */
    private void handleError(Response<Void> response)
    {
        try {
            FirebaseCrash.report(new Exception(response.errorBody().string()));
        } catch (IOException e) {
            FirebaseCrash.report(e);
        }

        showMessage("Anfrage fehlgeschlagen", "Die Anfrage konnte nicht versendet werden. Bitte prüfe, ob deine Internetverbindung funktioniert.", true);
    }

    /**
     * When finishActivity is true, pressing OK also closes the activity.
     */
    private void showMessage(String title, String message, final boolean finishActivity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (finishActivity) {
                    finish();
                }
            }
        });
        builder.show();
    }

    private boolean isValid(String value)
    {
        // " " gives false and "x" gives true.
        return value != null && !value.trim().isEmpty();
    }

    private void initWatchers()
    {
        // Each watcher binds a view id to the named BookingRequest property; annotation is bound
        // but never validated.
        watches = new ArrayList<>();
        watches.add(SimpleTextWatcher.init(findViewById(R.id.name), bookingRequest, "name"));
        watches.add(SimpleTextWatcher.init(findViewById(R.id.email), bookingRequest, "email"));
        watches.add(SimpleTextWatcher.init(findViewById(R.id.phone), bookingRequest, "phone"));
        watches.add(SimpleTextWatcher.init(findViewById(R.id.street), bookingRequest, "street"));
        watches.add(SimpleTextWatcher.init(findViewById(R.id.date), bookingRequest, "date"));
        watches.add(SimpleTextWatcher.init(findViewById(R.id.zip), bookingRequest, "zip"));
        watches.add(SimpleTextWatcher.init(findViewById(R.id.city), bookingRequest, "city"));
        watches.add(SimpleTextWatcher.init(findViewById(R.id.annotation), bookingRequest, "annotation"));
    }
}
