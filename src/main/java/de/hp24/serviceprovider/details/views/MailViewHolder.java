/*
 * Shows a provider's mail address on the inherited button and forwards taps to the shared actions
 * object. addIfValid adds a Mail element only when that address has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Mail;

import java.util.List;

import org.springframework.util.StringUtils;

public class MailViewHolder extends ButtonViewHolder {
    public MailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        button.setText(element.getServiceProvider().getMail());
        // The listener is replaced on every bind, so a recycled holder acts for its current row.
        // handleMailClick takes no argument, so which provider it targets is up to the actions
        // object.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleMailClick();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // A null, empty or whitespace-only address adds no element.
        if (StringUtils.hasText(sp.getMail())) {
            elements.add(new Mail(sp));
        }
    }
}
