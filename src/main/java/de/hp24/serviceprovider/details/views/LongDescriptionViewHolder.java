/*
 * Renders a provider's long description as HTML in one text view. Its addIfValid decides whether
 * the details list gets a titled section followed by a long-description element. update reads the
 * text from the element's provider, so the element carries nothing else that is used here.
 */
package de.hp24.serviceprovider.details.views;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.LongDescription;
import de.hp24.serviceprovider.details.elements.Section;

import java.util.List;

import org.springframework.util.StringUtils;

public class LongDescriptionViewHolder extends BaseViewHolder {
        private TextView description;

    public LongDescriptionViewHolder(View itemView) {
        super(itemView);
        description = (TextView) itemView.findViewById(R.id.longDescription);
    }

    @Override
    public void update(BaseElement element, ServiceProviderActions serviceProviderActions) {
        String longDescription = element.getServiceProvider().getLongDescription();
        // Text that already contains line-break or paragraph tags is passed on as HTML unchanged.
        // Otherwise each newline becomes <br>, because Html.fromHtml treats a plain newline as
        // whitespace; for example "a\nb" becomes "a<br>b".
        if (!longDescription.contains("<br") && !longDescription.contains("<p")) {
            longDescription = longDescription.replace("\n", "<br>");
        }
        description.setText(Html.fromHtml(longDescription));
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // hasText rejects null, empty and whitespace-only text, so no empty header is added. The
        // header is added first so that it sits above the description.
        if (StringUtils.hasText(sp.getLongDescription())) {
            elements.add(new Section(sp, "Beschreibung"));
            elements.add(new LongDescription(sp));
        }
    }

}
