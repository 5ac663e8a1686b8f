/*
 * Single-button row that opens the provider's Flickr page through the actions object; addIfValid
 * adds the item only when social networks exist and the Flickr value has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Flickr;

import java.util.List;

import org.springframework.util.StringUtils;

public class FlickrViewHolder extends ButtonViewHolder {

    public FlickrViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        button.setText("Auf Flickr ansehen");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleFlickr();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // hasText rejects null, empty and whitespace-only strings, so a blank value adds no row;
        // the null check guards the getSocialNetworks result first.
        if(sp.getSocialNetworks() != null && StringUtils.hasText(sp.getSocialNetworks().getFlickr())) {
            elements.add(new Flickr(sp));
        }
    }
}
