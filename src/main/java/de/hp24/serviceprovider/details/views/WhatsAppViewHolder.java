/*
 * Offers a button to contact a provider on WhatsApp and forwards taps to the actions object's
 * WhatsApp handler. addIfValid adds a WhatsApp element only when the social-network data exists
 * and its WhatsApp value has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.WhatsApp;

import java.util.List;

import org.springframework.util.StringUtils;

public class WhatsAppViewHolder extends ButtonViewHolder {
    public WhatsAppViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        // The label has two lines: fixed text, then the stored value. The social-network data is
        // dereferenced without a check, relying on addIfValid having verified it.
        button.setText("Via WhatsApp anfragen\n" + element.getServiceProvider().getSocialNetworks().getWhatsapp());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleWhatsApp();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // Short-circuit evaluation stops at missing social-network data before reading the
        // WhatsApp value.
        if (sp.getSocialNetworks() != null && StringUtils.hasText(sp.getSocialNetworks().getWhatsapp())) {
            elements.add(new WhatsApp(sp));
        }
    }
}
