/*
 * Shows a provider's short description as plain text in one view. addIfValid adds a
 * ShortDescription element, with no section header, only when the description has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.ShortDescription;

import java.util.List;

import org.springframework.util.StringUtils;

public class ShortDescriptionViewHolder extends BaseViewHolder {
    private TextView description;

    public ShortDescriptionViewHolder(View itemView) {
        super(itemView);
        description = (TextView) itemView.findViewById(R.id.shortDescription);
    }

    @Override
    public void update(BaseElement element, ServiceProviderActions serviceProviderActions) {
        // Unlike the long description, this text is not parsed as HTML, so any markup shows as
        // written.
        description.setText(element.getServiceProvider().getDescription());
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // A null, empty or whitespace-only description adds no element.
        if (StringUtils.hasText(sp.getDescription())) {
            elements.add(new ShortDescription(sp));
        }
    }
}
