/*
 * Shows a provider's phone number on the inherited button and forwards taps to the shared actions
 * object. addIfValid adds a Phone element only when the number has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Phone;

import java.util.List;

import org.springframework.util.StringUtils;

public class PhoneViewHolder extends ButtonViewHolder {
    public PhoneViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        button.setText(element.getServiceProvider().getPhone());
        // The listener is set again on every bind, so a recycled holder never keeps a previous
        // row's listener. handlePhoneClick receives no number, so the actions object decides what
        // is dialled.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handlePhoneClick();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // A null, empty or whitespace-only number adds no element.
        if (StringUtils.hasText(sp.getPhone())) {
            elements.add(new Phone(sp));
        }
    }
}
