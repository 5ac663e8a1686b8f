/*
 * Detail-list item pairing a provider with one ServiceProviderQuestion, exposed through
 * getQuestion; it reports the fixed type code 9 so the matching row layout can be chosen.
 */
package de.hp24.serviceprovider.details.elements;

import de.hp24.serviceprovider.data.ServiceProviderQuestion;
import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Question extends BaseElement {

    private ServiceProviderQuestion question;

    public Question(SimpleServiceProvider serviceProvider, ServiceProviderQuestion question) {
        super(serviceProvider);
        this.question = question;
    }

    public ServiceProviderQuestion getQuestion() {
        return question;
    }

    @Override
    public int getType() {
        return 9;
    }
}
