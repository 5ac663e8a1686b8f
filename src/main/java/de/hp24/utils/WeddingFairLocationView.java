/*
 * Binds a Location to views of an activity. The caller picks view ids through chained add methods,
 * then updateWithLocation stores the location and fills each configured view. Views without usable
 * text are hidden. The others get their text and, where a creator is given, a click listener that
 * dials, mails, opens a browser or a map, or flips the view switcher. Loading the logo also sets
 * hasLogo, which the address listener reads at click time. A static map image is requested on each
 * update that has a geo point. Failing to launch another app ends in an error dialog.
 */
package de.hp24.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.near.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.springframework.util.StringUtils;

public class WeddingFairLocationView {

    /**
     * The id fields stay 0 until their add method is called. updateData skips any id that is still
     * 0, so each field is optional.
     */
    private int nameId;
    private int addressId;
    private int descriptionId;
    private int shortDescriptionId;
    private int phoneId;
    private int homepageId;
    private int emailId;
    private int imageId;
    private int galleryViewId;
    private int galleryImageId;
    private int galleryImageCounterId;
    /**
     * Set after the first fill, so later updates skip the text and logo views.
     */
    private boolean fieldsUpdated;
    /**
     * Written by setImageOrHide. It stays false when no image field is configured.
     */
    private boolean hasLogo;
    private ViewSwitcher viewSwitcher;
    private Activity activity;
    private Location location;
    private View.OnClickListener emailClickListener;

    private WeddingFairLocationView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Entry point for the fluent setup. The add methods return this, so the calls can be chained
     * before updateWithLocation.
     */
    public static WeddingFairLocationView in(Activity activity) {
        return new WeddingFairLocationView(activity);
    }

    private enum UrlType {HTTP, EMAIL}

    /**
     * Call this only after the add methods. Fields configured later are not filled until a fresh
     * instance is used, because fieldsUpdated is already true.
     */
    public void updateWithLocation(Location location) {
        this.location = location;
        updateData();
    }

    public WeddingFairLocationView addNameField(int nameId) {
        this.nameId = nameId;
        return this;
    }

    public WeddingFairLocationView addAddressField(int addressId) {
        this.addressId = addressId;
        return this;
    }

    public WeddingFairLocationView addEmailField(int emailId, View.OnClickListener clickListener) {
        this.emailId = emailId;
        this.emailClickListener = clickListener;
        return this;
    }

    public WeddingFairLocationView addDescriptionField(int descriptionId) {
        this.descriptionId = descriptionId;
        return this;
    }

    public WeddingFairLocationView addShortDescriptionField(int shortDescriptionId) {
        this.shortDescriptionId = shortDescriptionId;
        return this;
    }

    public WeddingFairLocationView addPhoneField(int phoneId) {
        this.phoneId = phoneId;
        return this;
    }

    public WeddingFairLocationView addHomepageField(int homepageId) {
        this.homepageId = homepageId;
        return this;
    }

    public WeddingFairLocationView addImageField(int imageId) {
        this.imageId = imageId;
        return this;
    }

    public WeddingFairLocationView addViewSwitcher(ViewSwitcher viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
        return this;
    }

    public WeddingFairLocationView addGalleryView(int galleryViewId, int galleryImageId, int galleryImageCounterId) {
        this.galleryViewId = galleryViewId;
        this.galleryImageId = galleryImageId;
        this.galleryImageCounterId = galleryImageCounterId;
        return this;
    }

    private synchronized void updateData() {

        // the fields are filled only once per instance, while the static map is loaded again
        // on every update that has a location with a geo point
        if (location != null) {
            if (!fieldsUpdated) {

                setImageOrHide(imageId, location.getLogo());

                setTextOrHide(nameId, location.getName(), null);
                setTextOrHide(addressId, location.getAddressLabel(), new ClickListenerCreator() {
                    @Override
                    public View.OnClickListener create() {
                        return addressClickHandler();
                    }
                });

                // Plain text uses newlines, which HTML treats as spaces. So they become <br>,
                // unless the text already contains <br or <p and is taken as markup. For example,
                // "a\nb" becomes "a<br>b".
                String description = getDescription();
                if (!description.contains("<br") && !description.contains("<p"))
                    description = description.replace("\n", "<br>");

                setTextOrHide(descriptionId, Html.fromHtml(description), null);
                // This is the same value getDescription falls back to, so both views can show the
                // same text when no long description exists.
                String shortDescription = location.getDescription();
                setTextOrHide(shortDescriptionId, shortDescription, null);
                setTextOrHide(emailId, location.getMail(), new ClickListenerCreator() {
                    @Override
                    public View.OnClickListener create() {
                        // A listener from addEmailField takes priority. Otherwise, the address is
                        // opened as a mailto: URL.
                        if (emailClickListener != null) {
                            return emailClickListener;
                        }
                        return urlClickHandler(createUrl(location.getMail(), UrlType.EMAIL));
                    }
                });
                setTextOrHide(phoneId, location.getPhone(), new ClickListenerCreator() {
                    @Override
                    public View.OnClickListener create() {
                        return phoneClickHandler();
                    }
                });
                setTextOrHide(homepageId, location.getLinkText(), new ClickListenerCreator() {
                    @Override
                    public View.OnClickListener create() {
                        return webViewClickHandler();
                    }
                });
                // The gallery container is always hidden here. Its image and counter ids are
                // stored but never read in this class.
                if (galleryViewId != 0) {
                    activity.findViewById(galleryViewId).setVisibility(View.GONE);
                }
                fieldsUpdated = true;
            }
            if (location.getGeoPoint() != null) {

                // Requested as 640x360 at scale 1. The coordinates appear twice, once for the map
                // center and once for the marker.
                int width = 640;
                int height = 360;
                String apiKey = activity.getString(R.string.google_maps_key);
                ImageView staticMap = (ImageView) activity.findViewById(R.id.staticmap);
                String url = "http://maps.google.com/maps/api/staticmap?center=" + getLatLng() + "&zoom=12"
                        + "&markers=color:red%7Clabel:M%7C" + getLatLng() + "&size=" + width + "x" + height
                        + "&scale=1" + "&format=jpeg" + "&language=de" + "&apiKey=" + apiKey;
                Picasso.with(activity).load(Uri.parse(url)).into(staticMap);
            }
        }
    }

    private String getDescription() {
        // Prefers the long description, then the short one, then "". Spring's hasText treats null,
        // "" and whitespace-only values alike, so a blank long description falls through.
        return StringUtils.hasText(location.getLongDescription()) ? location.getLongDescription() : StringUtils.hasText(location.getDescription()) ? location.getDescription() : "";
    }

    /**
     * When there is no image URL and a switcher is set, it advances only if its next child is an
     * ImageView, so that child becomes the one shown.
     */
    private void setImageOrHide(int imageViewId, ImageMetadata image) {
        if (imageViewId != 0) {
            ImageView imageView = (ImageView) activity.findViewById(imageViewId);
            hasLogo = image != null && StringUtils.hasText(image.getUrl());
            imageView.setVisibility(hasLogo ? View.VISIBLE : View.GONE);
            if (hasLogo) {
                Log.i("HZP", "Loading URL: [" + image.getUrl() + "]");
                Picasso.with(activity)
                        .load(image.getUrl())
                        .into(imageView);
            } else if (viewSwitcher != null) {
                View nextView = viewSwitcher.getNextView();
                if (nextView instanceof ImageView) {
                    viewSwitcher.showNext();
                }
            }
        }
    }

    /**
     * Blank text, such as "  ", hides the view the same way null does. The creator is called only
     * for visible views, so a hidden view keeps whatever listener it had.
     */
    private void setTextOrHide(int textViewId, CharSequence text, ClickListenerCreator clickListenerCreator) {
        if (textViewId != 0) {
            TextView textView = (TextView) activity.findViewById(textViewId);
            boolean hasText = StringUtils.hasText(text);
            textView.setVisibility(hasText ? View.VISIBLE : View.GONE);
            if (hasText) {
                textView.setText(text);
                if (clickListenerCreator != null)
                    textView.setOnClickListener(clickListenerCreator.create());
            }
        }
    }

    private String getLatLng() {
        // Index 1 goes first and index 0 second. For example, coordinates [13.4, 52.5] give
        // "52.5,13.4".
        return location.getGeoPoint().getCoordinates()[1] + "," + location.getGeoPoint().getCoordinates()[0];
    }

    private String createUrl(String rawUrl, UrlType type) {
        String url;
        switch (type) {
            case EMAIL:
                if (rawUrl.startsWith("mailto:"))
                    url = rawUrl;
                else
                    url = "mailto:" + rawUrl;
                break;
            case HTTP:
                if (rawUrl.startsWith("http"))
                    url = rawUrl;
                else
                    url = "http://" + rawUrl;
                break;
            default:
                // Not reachable while UrlType has only its two values.
                throw new RuntimeException("This cannot happen");
        }
        return url;
    }

    /**
     * The URL goes through IntentHelper.appendUtmParams before parsing. A Referer is added as a
     * browser headers extra, and also as EXTRA_REFERRER on API 17 and up, where that constant
     * exists. Analytics runs only after startActivity returns. Any exception, such as no app being
     * able to handle the URI, shows the error dialog instead.
     */
    private void startUrlActivity(String urlToOpen) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(IntentHelper.appendUtmParams(urlToOpen)));
            Bundle headers = new Bundle();
            headers.putString("Referer", "http://www.site.example");
            browserIntent.putExtra("com.android.browser.headers", headers);
            if (Build.VERSION.SDK_INT >= 17)
                browserIntent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("http://www.site.example"));
            activity.startActivity(browserIntent);
            Analytics.with(activity).sendShowHomepageLocation(location);
        } catch (Exception e) {
            showError("Die Funktion kann auf dem Gerät nicht ausgeführt werden.");
        }
    }

    private View.OnClickListener urlClickHandler(final String urlToOpen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUrlActivity(urlToOpen);
            }
        };
    }

    /**
     * The homepage URL is read at click time, while the view's text is the link text, so the two
     * can differ.
     */
    private View.OnClickListener webViewClickHandler() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUrlActivity(createUrl(location.getHomepage(), UrlType.HTTP));
            }
        };
    }

    /**
     * With a logo loaded, the address toggles the view switcher. Without one, it opens the map.
     */
    private View.OnClickListener addressClickHandler() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLogo) {
                    viewSwitcher.showNext();
                } else {
                    startMapActivity();
                }
            }
        };
    }

    /**
     * Without a geo point, the URI uses 0,0 and relies on the ?q= address query. URLEncoder turns
     * spaces into "+".
     */
    private void startMapActivity() {
        try {
            String url = "geo:" + (location.getGeoPoint() != null ? getLatLng() : "0,0") + "?q=" + URLEncoder.encode(location.getAddressLabel(), "UTF-8");
            startUrlActivity(url);
            Analytics.with(activity).sendShowMapLocation(location);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Unlike the other add methods, this one acts at once. So the map view must already be in the
     * activity's layout when it is called.
     */
    public WeddingFairLocationView addMapClickListener(int mapViewId) {
        activity.findViewById(mapViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMapActivity();
            }
        });
        return this;
    }

    private View.OnClickListener phoneClickHandler() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // The number is trimmed, then encoded. A leading "+" becomes %2B and inner
                    // spaces become %20, so the dialer receives the number intact.
                    String uriString = "tel:" + Uri.encode(location.getPhone().trim());
                    callIntent.setData(Uri.parse(uriString));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(callIntent);
                    Analytics.with(activity).sendPhoneCallLocation(location);
                } catch (Exception e) {
                    showError("Telefonfunktion nicht verfügbar.");
                }
            }
        };
    }

    /**
     * Shows a single-button dialog that only dismisses itself. The caller provides the message.
     */
    public void showError(String message) {
        new AlertDialog.Builder(activity)
                .setTitle("Fehler")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Lets setTextOrHide build a listener only for views that are actually shown with text.
     */
    private interface ClickListenerCreator {
        View.OnClickListener create();
    }
}
