/*
 * Binds one row of the service provider list, either from a cursor row through updateContent or
 * from a ListServiceProvider object through update. Both paths feed the same private updaters for
 * rating, distance, logo, description, booking price and social icons, so each part of the row is
 * shown or hidden by the same rules. A missing number arrives as NaN and hides its views; a string
 * without text hides its view. View references are looked up once in the constructor and reused
 * each time the holder is recycled.
 */
package de.hp24.serviceprovider.list;

import android.content.res.Resources;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.provider.ListServiceProvider;
import de.hp24.serviceprovider.provider.ServiceProviderListCursor;
import de.hp24.serviceprovider.provider.SocialNetworks;
import de.hp24.topic.ActivityTopicClickListener;
import de.hp24.topic.views.UpdatableViewHolder;
import de.hp24.utils.DoubleUtils;
import de.hp24.utils.spinner.ServiceProviderUtils;

import java.text.DecimalFormat;

import org.springframework.util.StringUtils;

public class ListServiceProviderViewHolder extends CursorViewHolder implements UpdatableViewHolder {

  private TextView title;
  private TextView address;
  private TextView distance;
  private ImageView imageView;
  private TextView shortDescription;
  private RatingBar ratingBar;
  private TextView ratingLabel;
  private TextView availability;
  private View socialNetworks;
  private View whatsappIcon;
  private View facebookIcon;
  private View flickrIcon;
  private View instagramIcon;
  private View twitterIcon;
  private View youtubeIcon;

  /**
   * findViewById leaves a field null when the inflated layout lacks that view; only
   * updateShortDescription checks for this.
   */
  public ListServiceProviderViewHolder(View itemView) {
    super(itemView);
    this.title = (TextView) itemView.findViewById(R.id.sp_name);
    this.address = (TextView) itemView.findViewById(R.id.sp_place);
    this.distance = (TextView) itemView.findViewById(R.id.sp_distance);
    this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
    this.shortDescription = (TextView) itemView.findViewById(R.id.shortDescription);
    this.ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
    this.ratingLabel = (TextView) itemView.findViewById(R.id.sp_reviews);
    this.availability = (TextView) itemView.findViewById(R.id.availability);
    this.socialNetworks = itemView.findViewById(R.id.socialNetworks);
    this.whatsappIcon = itemView.findViewById(R.id.icon_whatsapp);
    this.facebookIcon = itemView.findViewById(R.id.icon_facebook);
    this.flickrIcon = itemView.findViewById(R.id.icon_flickr);
    this.instagramIcon = itemView.findViewById(R.id.icon_instagram);
    this.twitterIcon = itemView.findViewById(R.id.icon_twitter);
    this.youtubeIcon = itemView.findViewById(R.id.icon_youtube);
  }

  @Override
  public void updateContent(Cursor dataCursor) {
    this.title.setText(dataCursor.getString(ServiceProviderListCursor.COLUMN_NAME_ID));
    this.address.setText(dataCursor.getString(ServiceProviderListCursor.COLUMN_SUBTITLE_ID));
    updateRatingLabel(dataCursor.getDouble(ServiceProviderListCursor.COLUMN_RATING_ID));
    updateDistanceLabel(dataCursor.getInt(ServiceProviderListCursor.COLUMN_ENTRY_TYPE_ID), dataCursor.getDouble(ServiceProviderListCursor.COLUMN_DISTANCE_ID));
    updateLogo(dataCursor.getString(ServiceProviderListCursor.COLUMN_IMAGE_URL_ID));
    updateShortDescription(dataCursor.getString(ServiceProviderListCursor.COLUMN_DESCRIPTION_ID));
    // A null booking available column means no booking data; the booking price column then holds
    // the price.
    if (dataCursor.isNull(ServiceProviderListCursor.COLUMN_BOOKING_AVAILABLE_ID)) {
      updateAvailability(false, 0);
    } else {
      updateAvailability(true, dataCursor.getInt(ServiceProviderListCursor.COLUMN_BOOKING_PRICE_ID));
    }
    updateSocialNetworks(dataCursor);
  }

  /**
   * Cursor variant: reads the column as text and shows the icon only when that text is present.
   */
  private void setAvailable(Cursor dataCursor, View view, int cursorId) {
    String value = dataCursor.getString(cursorId);
    setAvailable(view, value);
  }

  private void setAvailable(View view, String value) {
    // hasText is false for null, empty and whitespace-only strings, so each of those hides the
    // icon with GONE, which also frees its space.
    view.setVisibility(StringUtils.hasText(value) ? View.VISIBLE : View.GONE);
  }

  private void updateSocialNetworks(Cursor dataCursor) {
    // A null social networks available column hides the whole social row; otherwise each icon
    // reads its own social column.
    if (dataCursor.isNull(ServiceProviderListCursor.COLUMN_SOCIAL_NETWORKS_AVAILABLE_ID)) {
      this.socialNetworks.setVisibility(View.GONE);
    } else {
      this.socialNetworks.setVisibility(View.VISIBLE);
      setAvailable(dataCursor, whatsappIcon, ServiceProviderListCursor.COLUMN_SOCIAL_WHATSAPP_ID);
      setAvailable(dataCursor, facebookIcon, ServiceProviderListCursor.COLUMN_SOCIAL_FACEBOOK_ID);
      setAvailable(dataCursor, flickrIcon, ServiceProviderListCursor.COLUMN_SOCIAL_FLICKR_ID);
      setAvailable(dataCursor, instagramIcon, ServiceProviderListCursor.COLUMN_SOCIAL_INSTAGRAM_ID);
      setAvailable(dataCursor, twitterIcon, ServiceProviderListCursor.COLUMN_SOCIAL_TWITTER_ID);
      setAvailable(dataCursor, youtubeIcon, ServiceProviderListCursor.COLUMN_SOCIAL_YOUTUBE_ID);
    }
  }

  /**
   * The price is in hundredths: 1250 becomes 12.5 and 2000 becomes 20, because the pattern drops
   * trailing zero decimals. The decimal separator follows the default locale.
   */
  private void updateAvailability(boolean visible, int price) {
    if (visible) {
      Resources resources = itemView.getResources();
      DecimalFormat df = new DecimalFormat("0.##");
      availability.setText(resources.getString(R.string.price_available, df.format(price / 100.0)));
      availability.setVisibility(View.VISIBLE);
    } else {
      availability.setVisibility(View.GONE);
    }
  }

  private void updateRatingLabel(double ratingValue) {
    // NaN marks a missing rating and hides the bar and the label together.
    if (Double.isNaN(ratingValue)) {
      ratingLabel.setVisibility(View.GONE);
      ratingBar.setVisibility(View.GONE);
    } else {
      ratingBar.setRating((float) ratingValue);
      ratingLabel.setText(itemView.getResources().getString(R.string.reviews_avg, ratingValue));
      ratingLabel.setVisibility(View.VISIBLE);
      ratingBar.setVisibility(View.VISIBLE);
    }
  }

  private void updateDistanceLabel(int entryType, double distanceValue) {
    // entries of type TYPE_PREMIUM_PLUS never show a distance
    if (entryType == ServiceProviderUtils.TYPE_PREMIUM_PLUS || Double.isNaN(distanceValue)) {
      distance.setVisibility(View.GONE);
    } else {
      distance.setVisibility(View.VISIBLE);
      distance.setText(formatDistance(distanceValue));
    }
  }

  private void updateShortDescription(String description) {
    // shortDescription is null when the inflated layout has no such view, and the description is
    // then skipped.
    if (shortDescription != null) {
      if (StringUtils.hasText(description)) {
        // The description is rendered as HTML markup instead of being shown as raw text.
        shortDescription.setText(Html.fromHtml(description));
        shortDescription.setVisibility(View.VISIBLE);
      } else {
        // The text is cleared as well, so a recycled holder keeps no earlier row's description.
        shortDescription.setText(null);
        shortDescription.setVisibility(View.GONE);
      }
    }
  }

  private void updateLogo(String logoUrl) {
    if (StringUtils.hasText(logoUrl)) {
      imageView.setVisibility(View.VISIBLE);
      // Picasso loads the image asynchronously into the view, using the view's context.
      Picasso.with(imageView.getContext()).load(logoUrl).into(imageView);
    } else {
      imageView.setVisibility(View.GONE);
    }
  }

  private String formatDistance(double distance) {
    // Distances under 1 show the text ganz nah and all others are rounded: 0.4 gives ganz nah, 2.5
    // gives 3 km, and 12.49 gives 12 km.
    return distance < 1 ? "ganz nah" : Math.round(distance) + " km";
  }

  @Override
  public void update(Object model, final ActivityTopicClickListener topicClickListener) {
    // An object of another type clears the click listener and hides the social row, but leaves the
    // other views as they were.
    if (model instanceof ListServiceProvider) {
      final ListServiceProvider serviceProvider = (ListServiceProvider) model;
      title.setText(serviceProvider.getName());
      address.setText(serviceProvider.getSubtitle());
      // nullToNaN lets a missing model value reach the same NaN check that the cursor path uses.
      updateRatingLabel(DoubleUtils.nullToNaN(serviceProvider.getRating()));
      // The model carries no type column, so the type is resolved from the model itself;
      // PREMIUM_PLUS entries then hide the distance just as they do on the cursor path.
      updateDistanceLabel(ServiceProviderUtils.resolveType(serviceProvider), DoubleUtils.nullToNaN(serviceProvider.getDistance()));
      updateLogo(serviceProvider.getLogo() != null ? serviceProvider.getLogo() : null);
      updateShortDescription(serviceProvider.getDescription());
      if (serviceProvider.getBookingData() == null) {
        updateAvailability(false, 0);
      } else {
        updateAvailability(true, serviceProvider.getBookingData().getPrice());
      }
      // The listener captures this model, so a click reports the provider that was last bound to
      // the holder.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          topicClickListener.onServiceProviderClick(serviceProvider);
        }
      });
      updateSocialNetworks(serviceProvider.getSocialNetworks());
    } else {
      itemView.setOnClickListener(null);
      socialNetworks.setVisibility(View.GONE);
    }
  }

  /**
   * Model variant of the social row: a null SocialNetworks object hides the row; otherwise each
   * icon shows only when its value has text.
   */
  private void updateSocialNetworks(SocialNetworks spSocialNetworks) {
    if (spSocialNetworks == null) {
      this.socialNetworks.setVisibility(View.GONE);
    } else {
      this.socialNetworks.setVisibility(View.VISIBLE);
      setAvailable(whatsappIcon, spSocialNetworks.getWhatsapp());
      setAvailable(facebookIcon, spSocialNetworks.getFacebook());
      setAvailable(flickrIcon, spSocialNetworks.getFlickr());
      setAvailable(instagramIcon, spSocialNetworks.getInstagram());
      setAvailable(twitterIcon, spSocialNetworks.getTwitter());
      setAvailable(youtubeIcon, spSocialNetworks.getYoutube());
    }
  }
}
