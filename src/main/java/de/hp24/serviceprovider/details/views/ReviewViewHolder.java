/*
 * Shows one customer review: the reviewer's name with their city, the creation date, the star
 * rating and the text. addIfValid adds a header and then one Review element per list entry,
 * keeping the list order. update casts its element to Review, so it needs elements created by that
 * path.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Review;
import de.hp24.serviceprovider.details.elements.Section;
import de.weddian.reviews.ServiceProviderReview;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class ReviewViewHolder extends BaseViewHolder {
    private TextView userName;
    private TextView reviewDate;
    private TextView review;
    private RatingBar ratingBar;
    /**
     * The medium date style in the default locale is built once per holder and reused on every
     * bind.
     */
    private DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public ReviewViewHolder(View itemView) {
        super(itemView);
        userName = (TextView) itemView.findViewById(R.id.userName);
        reviewDate = (TextView) itemView.findViewById(R.id.reviewDate);
        review = (TextView) itemView.findViewById(R.id.review);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
    }

    @Override
    public void update(BaseElement element, ServiceProviderActions serviceProviderActions) {
        ServiceProviderReview serviceProviderReview = ((Review) element).getReview();
        // The name and city are joined with a fixed word. A null part appears as "null", since
        // string concatenation converts it.
        userName.setText(serviceProviderReview.getUserName() + " aus " + serviceProviderReview.getUserCity());
        // The creation value is passed to java.util.Date, which reads it as milliseconds since the
        // epoch. The formatted date gets a fixed prefix.
        reviewDate.setText("am " + df.format(new Date(serviceProviderReview.getCreatedDate())));
        ratingBar.setRating(serviceProviderReview.getStars());
        review.setText(serviceProviderReview.getReview());
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // A null or empty review list adds nothing, not even the header.
        if (sp.getReviewList() != null && !sp.getReviewList().isEmpty()) {
            elements.add(new Section(sp, "Bewertungen"));
            for (ServiceProviderReview review : sp.getReviewList()) {
                elements.add(new Review(sp, review));
            }
        }
    }
}
