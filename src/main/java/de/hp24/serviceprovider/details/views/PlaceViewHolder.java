/*
 * Shows a provider's address label on the inherited button and sends taps to the actions object's
 * address handler. addIfValid adds a Place element only when that label has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Place;

import java.util.List;

import org.springframework.util.StringUtils;

public class PlaceViewHolder extends ButtonViewHolder {
    public PlaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        button.setText(element.getServiceProvider().getAddressLabel());
        // The listener is reset on each bind to suit recycled holders. handleAddressClick gets no
        // argument, so the label text shown here is not what the handler receives.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleAddressClick();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // A null, empty or whitespace-only label adds no element.
        if (StringUtils.hasText(sp.getAddressLabel())) {
            elements.add(new Place(sp));
        }
    }
}
