/*
 * Single-button row whose label is the provider's link text and whose tap shows the homepage;
 * addIfValid adds the item only when both link text and URL have text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Link;

import java.util.List;

import org.springframework.util.StringUtils;

public class LinkViewHolder extends ButtonViewHolder {

    public LinkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        button.setText(element.getServiceProvider().getLinkText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.showHomepage();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // Both must pass hasText; a provider with a label but a blank URL, or the reverse, gets no
        // link row.
        if(StringUtils.hasText(sp.getLinkText()) && StringUtils.hasText(sp.getLinkUrl())) {
            elements.add(new Link(sp));
        }
    }
}
