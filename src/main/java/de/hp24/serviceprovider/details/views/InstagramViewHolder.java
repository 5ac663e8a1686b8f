/*
 * Single-button row for the provider's Instagram account, labelled with the account name on a
 * second line; addIfValid adds the item only when that name has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Instagram;

import java.util.List;

import org.springframework.util.StringUtils;

public class InstagramViewHolder extends ButtonViewHolder {

    public InstagramViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        // Items from addIfValid already have social networks and a non-blank Instagram value, so
        // this chain needs no null check for them.
        button.setText("Auf Instagram anzeigen\n" + element.getServiceProvider().getSocialNetworks().getInstagram());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleInstagram();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        if(sp.getSocialNetworks() != null && StringUtils.hasText(sp.getSocialNetworks().getInstagram())) {
            elements.add(new Instagram(sp));
        }
    }
}
