/*
 * Turns user actions on a service provider's detail screen into Android intents, dialogs,
 * analytics events and bookmark lookups. Each public handler reads the provider given at
 * construction and starts an intent, either through the context or through the fragment. Launches
 * through the fragment with a request code return their results to that fragment's
 * onActivityResult. External links all go through startUrlActivity, which adds UTM parameters and
 * a referer and turns any launch failure into a German error dialog. Bookmarking takes two steps:
 * queryCategoryForBookmark picks a category, if needed through a spinner dialog, then
 * toggleBookmarkForServiceProvider registers a BookmarkValueListener on bookmarkRef, which
 * setBookmarkRef may supply later.
 */
package de.hp24.serviceprovider.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.firebase.database.DatabaseReference;

import de.teldalia.hp24.R;
import de.hp24.booking.BookingActivity;
import de.hp24.booking.BookingData;
import de.hp24.reviews.AddReviewActivity;
import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.ServiceProviderWebviewActivity;
import de.hp24.serviceprovider.bookmark.BookmarkValueListener;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.gallery.ServiceProviderGalleryActivity;
import de.hp24.utils.Analytics;
import de.hp24.utils.IntentHelper;
import de.hp24.utils.WeddianIntents;
import de.hp24.weddianfolder.chat.ChatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ServiceProviderActions {

    private Fragment fragment;

    /**
     * Taken once in the constructor, so the fragment must already be attached;
     * Fragment.getContext() returns null otherwise, and every handler that uses context would then
     * fail.
     */
    private Context context;

    private SimpleServiceProvider serviceProvider;

    /**
     * May be null; bookmark actions do nothing until it is set here or through setBookmarkRef.
     */
    private DatabaseReference bookmarkRef;

    public ServiceProviderActions(Fragment fragment, SimpleServiceProvider serviceProvider, DatabaseReference bookmarkRef) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.serviceProvider = serviceProvider;
        this.bookmarkRef = bookmarkRef;
    }

    /**
     * Set when the folder id arrives after the provider was loaded.
     */
    public void setBookmarkRef(DatabaseReference bookmarkRef) {
        this.bookmarkRef = bookmarkRef;
    }

    /**
     * Puts index 1 first and index 0 second, so the array {13.4, 52.5} yields "52.5,13.4", the
     * latitude,longitude order a geo: URI expects.
     */
    private String getLatLng() {
        return serviceProvider.getGeoPoint().getCoordinates()[1] + "," + serviceProvider.getGeoPoint().getCoordinates()[0];
    }

    public void handleAddressClick() {
        try {
            // Without a geo point the position falls back to "0,0", and the URL-encoded address in
            // q tells the map app what to search. For example, "Hauptstr. 1" becomes
            // "Hauptstr.+1". UTF-8 is always supported, so the empty catch is not expected to run.
            String url = "geo:" + (serviceProvider.getGeoPoint() != null ? getLatLng() : "0,0") + "?q=" + URLEncoder.encode(serviceProvider.getAddressLabel(), "UTF-8");
            startUrlActivity(url);
            // startUrlActivity catches its own failures, so this map event is sent even when no
            // app opened the URI, and it follows the homepage event startUrlActivity already sent.
            Analytics.with(context).sendShowMapLocation(serviceProvider);
        } catch (UnsupportedEncodingException ignore) {
        }
    }

    /**
     * Any exception while building or starting the intent, such as no app able to view the URI,
     * ends in an error dialog instead of reaching the caller.
     */
    private void startUrlActivity(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(IntentHelper.appendUtmParams(url)));

            Bundle extras = new Bundle();
            extras.putString("Referer", "http://www.planner-site.example");
            // Browser.EXTRA_HEADERS takes a Bundle that maps header names to values, which
            // browsers that honour it send with the request.
            intent.putExtra(Browser.EXTRA_HEADERS, extras);

            // Intent.EXTRA_REFERRER exists only from API 17, which is why it is guarded here while
            // the header extra is always added.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("http://www.planner-site.example"));
            }

            context.startActivity(intent);

            // Only reached after startActivity succeeded, and it is sent for every URL that passes
            // through here, including map and social links.
            Analytics.with(context).sendShowHomepageLocation(serviceProvider);
        } catch (Exception e) {
            showError("Die Funktion kann auf dem Gerät nicht ausgeführt werden.");
        }
    }

    /**
     * The single button has no listener, so it only dismisses the dialog.
     */
    private void showError(String error) {
        new AlertDialog.Builder(context)
                .setTitle("Fehler")
                .setMessage(error)
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }

    public void handlePhoneClick() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // The number is trimmed and then fully encoded, so "+49 30 1234 " becomes
            // "tel:%2B49%2030%201234". ACTION_DIAL only opens the dialer with the number filled
            // in. A null phone throws inside the try and shows the error dialog.
            callIntent.setData(Uri.parse("tel:" + Uri.encode(serviceProvider.getPhone().trim())));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
            Analytics.with(context).sendPhoneCallLocation(serviceProvider);
        } catch (Exception e) {
            showError("Telefonfunktion nicht verfügbar.");
        }
    }

    /**
     * Offers to create a contact first, or to open the chat straight away. The try covers only
     * building and showing the dialog; the button callbacks run later, outside it.
     */
    public void handleWhatsApp() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Kontakt");
            builder.setMessage("Soll der Dienstleister als Kontakt angelegt werden, damit du eine WhatsApp schicken kannst?");
            builder.setPositiveButton("Neuer Kontakt", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, serviceProvider.getSocialNetworks().getWhatsapp());
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, serviceProvider.getName());
                    // Asks the contacts editor to close after saving, so the user comes back to
                    // this screen.
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    // The result arrives in the fragment's onActivityResult with request code CREATE_CONTACT.
                    fragment.startActivityForResult(intent, WeddianIntents.RequestCode.CREATE_CONTACT);
                }
            });
            builder.setNeutralButton("Bereits vorhanden", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Skips contact creation and opens the chat at once.
                    handleWhatsAppDirectly();
                }
            });
            builder.setNegativeButton("Abbrechen", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            showError("WhatsApp nicht verfügbar.");
        }
    }

    /**
     * This is bound to the WhatsApp package. If it is not installed, startActivity throws, and
     * like the other handlers this shows an error dialog instead.
     */
    public void handleWhatsAppDirectly() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_SENDTO);
            // The smsto: URI with the WhatsApp number targets a chat with that number, and
            // setPackage restricts the intent to WhatsApp alone.
            callIntent.setData(Uri.parse("smsto:" + serviceProvider.getSocialNetworks().getWhatsapp()));
            callIntent.setPackage("com.whatsapp");
            context.startActivity(callIntent);
            Analytics.with(context).sendSocialNetworkInteraction(serviceProvider, "whatsapp");
        } catch (Exception e) {
            showError("WhatsApp nicht verfügbar.");
        }
    }

    public void handleMailClick() {
        // Mail clicks open the in-app chat instead of an email app.
        inquireServiceProvider();
    }

    public void inquireServiceProvider() {
        if (serviceProvider != null) {
            Intent intent = new Intent(context, ChatActivity.class);
            // The chat receives only id, name, address label and first category, not the full
            // provider.
            intent.putExtra("serviceProvider", new ParcelableServiceProvider(serviceProvider.getId(), serviceProvider.getName(), serviceProvider.getAddressLabel(), serviceProvider.getFirstCategory()));
            fragment.startActivity(intent);
        }
    }

    public void showGallery() {
        Intent intent = new Intent(context, ServiceProviderGalleryActivity.class);
        // Copied into a new ArrayList because putParcelableArrayListExtra accepts only an
        // ArrayList.
        intent.putParcelableArrayListExtra("gallery", new ArrayList<>(serviceProvider.getGallery()));
        fragment.startActivity(intent);
        Analytics.with(context).sendGalleryLocation(serviceProvider);
    }

    /**
     * Unlike the social links, the homepage opens in the in-app web view, which can also offer an
     * inquiry. Its result comes back with request code INQUIRE_FROM_WEBVIEW.
     */
    public void showHomepage() {
        // Sent before the web view starts, whether or not the launch succeeds.
        Analytics.with(context).sendShowHomepageLocation(serviceProvider);

        Intent intent = new Intent(context, ServiceProviderWebviewActivity.class);
        intent.putExtra("url", IntentHelper.createUrl(serviceProvider.getLinkUrl(), IntentHelper.UrlType.HTTP));
        intent.putExtra("referrer", serviceProvider.getReferrer());
        intent.putExtra("showInquiry", serviceProvider.isOfferInquiry());
        intent.putExtra("serviceProvider", new ParcelableServiceProvider(serviceProvider.getId(), serviceProvider.getName(), serviceProvider.getAddressLabel(), serviceProvider.getFirstCategory()));

        fragment.startActivityForResult(intent, WeddianIntents.RequestCode.INQUIRE_FROM_WEBVIEW);
    }

    /**
     * A true argument means the provider is already bookmarked, so the lookup runs with a null
     * category. Otherwise a single category is used directly, several go through a spinner dialog,
     * and an empty list reaches get(0) and throws IndexOutOfBoundsException.
     */
    public void queryCategoryForBookmark(boolean bookmarked) {
        if (bookmarked) {
            toggleBookmarkForServiceProvider(null);
        } else {
            final List<String> categories = serviceProvider.getCategoriesNames();

            if (categories.size() > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Kategoriezuordnung");

                // The inflated layout supplies the spinner that the positive button reads later.
                View view = LayoutInflater.from(context).inflate(R.layout.sp_category_spinner, null, false);
                final Spinner categorySpinner = (Spinner) view.findViewById(R.id.categories);
                categorySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, categories));
                builder.setView(view);

                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton("Merken", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner adapter was built from the same list, so positions match.
                        // With ["Fotograf", "DJ"] and the second entry selected, "DJ" is used.
                        toggleBookmarkForServiceProvider(categories.get(categorySpinner.getSelectedItemPosition()));
                    }
                });
                builder.show();

            } else {
                toggleBookmarkForServiceProvider(categories.get(0));
            }
        }
    }

    /**
     * The category is null when the call comes from an existing bookmark, and non-null when a new
     * bookmark is being made.
     */
    private void toggleBookmarkForServiceProvider(String categoryName) {
        if (bookmarkRef != null) {
            ParcelableServiceProvider bookmarkData = new ParcelableServiceProvider(serviceProvider.getId(), serviceProvider.getName(), serviceProvider.getAddressLabel(), categoryName);
            // A single-value listener reads the current value of bookmarkRef once, and
            // BookmarkValueListener decides from it what to do with bookmarkData.
            bookmarkRef.addListenerForSingleValueEvent(new BookmarkValueListener(context, bookmarkData));
        }
    }

    public void reviewServiceProvider() {
        if (serviceProvider != null) {
            Intent intent = new Intent(context, AddReviewActivity.class);
            IntentHelper.initIntentWithServiceProvider(intent, serviceProvider.getId(), serviceProvider.getName(), serviceProvider.getFirstCategory());
            // The result comes back to the fragment with request code REVIEW.
            fragment.startActivityForResult(intent, WeddianIntents.RequestCode.REVIEW);
        }
    }

    public void handleBookingClick(BookingData bookingData) {
        Intent intent = new Intent(context, BookingActivity.class);
        ParcelableServiceProvider parcelableServiceProvider = new ParcelableServiceProvider(serviceProvider.getId(), serviceProvider.getName(), serviceProvider.getAddressLabel(),
                serviceProvider.getFirstCategory());
        intent.putExtra("serviceProvider", parcelableServiceProvider);
        // bookingData is passed on unchanged; putExtra accepts it only as a Parcelable or
        // Serializable.
        intent.putExtra("bookingData", bookingData);
        fragment.startActivity(intent);
    }

    /**
     * Each social handler passes its link to startUrlActivity and then logs the network. Because
     * startUrlActivity catches failures, the interaction event is sent even when no app opened the
     * link.
     */
    public void handleInstagram() {
        startUrlActivity(serviceProvider.getSocialNetworks().getInstagram());
        Analytics.with(context).sendSocialNetworkInteraction(serviceProvider, "instagram");
    }

    public void handleTwitter() {
        startUrlActivity(serviceProvider.getSocialNetworks().getTwitter());
        Analytics.with(context).sendSocialNetworkInteraction(serviceProvider, "twitter");
    }

    public void handleYouTube() {
        // The video link is logged as "youtube", while the channel link below is logged as
        // "youtube-channel".
        startUrlActivity(serviceProvider.getSocialNetworks().getVideo());
        Analytics.with(context).sendSocialNetworkInteraction(serviceProvider, "youtube");
    }

    public void handleYouTubeChannel() {
        startUrlActivity(serviceProvider.getSocialNetworks().getYoutube());
        Analytics.with(context).sendSocialNetworkInteraction(serviceProvider, "youtube-channel");
    }

    public void handleFlickr() {
        startUrlActivity(serviceProvider.getSocialNetworks().getFlickr());
        Analytics.with(context).sendSocialNetworkInteraction(serviceProvider, "flickr");
    }

    public void handleFacebook() {
        startUrlActivity(serviceProvider.getSocialNetworks().getFacebook());
        Analytics.with(context).sendSocialNetworkInteraction(serviceProvider, "facebook");
    }
}
