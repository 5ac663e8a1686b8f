/*
 * Detail-list item pairing a provider with one ServiceProviderReview, exposed through getReview;
 * it reports the fixed type code 11 so the matching row can be chosen.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.weddian.reviews.ServiceProviderReview;

public class Review extends BaseElement {

    private ServiceProviderReview review;

    public Review(SimpleServiceProvider serviceProvider, ServiceProviderReview review) {
        super(serviceProvider);
        this.review = review;
    }

    public ServiceProviderReview getReview() {
        return review;
    }

    @Override
    public int getType() {
        return 11;
    }
}
