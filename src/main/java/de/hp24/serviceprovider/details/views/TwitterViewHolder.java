/*
 * Offers a button that shows a provider's Twitter account and forwards taps to the actions
 * object's Twitter handler. addIfValid adds a Twitter element only when the social-network data
 * exists and its Twitter value has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Twitter;

import java.util.List;

import org.springframework.util.StringUtils;

public class TwitterViewHolder extends ButtonViewHolder {
    public TwitterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        // The label is a fixed line, a newline, and then the stored value, so the button shows two
        // lines. getSocialNetworks is not checked here; this relies on addIfValid's check having
        // passed.
        button.setText("Auf Twitter anzeigen\n" + element.getServiceProvider().getSocialNetworks().getTwitter());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleTwitter();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // The null check on the social-network data comes first, so a provider without it adds
        // nothing.
        if (sp.getSocialNetworks() != null && StringUtils.hasText(sp.getSocialNetworks().getTwitter())) {
            elements.add(new Twitter(sp));
        }
    }
}
