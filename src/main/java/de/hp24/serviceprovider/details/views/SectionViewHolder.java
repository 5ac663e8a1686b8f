/*
 * Holds section header rows. The whole item view is the TextView, and update writes the title
 * carried by a Section element, such as those that other holders' addIfValid methods add before
 * their groups.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.TextView;

import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Section;

public class SectionViewHolder extends BaseViewHolder {
    private TextView section;

    public SectionViewHolder(View itemView) {
        super(itemView);
        // The item view is cast directly, so the header layout's root must itself be a TextView.
        section = (TextView) itemView;
    }

    @Override
    public void update(BaseElement element, ServiceProviderActions serviceProviderActions) {
        section.setText(((Section) element).getSectionTitle());
    }

}
