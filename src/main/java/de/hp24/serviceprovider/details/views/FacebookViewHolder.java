/*
 * Single-button row that opens the provider's Facebook page through the actions object; addIfValid
 * adds the item only when social networks exist and the Facebook value has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Facebook;

import java.util.List;

import org.springframework.util.StringUtils;

public class FacebookViewHolder extends ButtonViewHolder {

    public FacebookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        button.setText("Auf Facebook besuchen");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleFacebook();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // hasText rejects null, empty and whitespace-only strings, so a value of "  " adds
        // nothing; the null check keeps the getter call from failing.
        if(sp.getSocialNetworks() != null && StringUtils.hasText(sp.getSocialNetworks().getFacebook())) {
            elements.add(new Facebook(sp));
        }
    }
}
