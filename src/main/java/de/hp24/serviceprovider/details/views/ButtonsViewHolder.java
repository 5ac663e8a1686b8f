/*
 * Binds the action row of bookmark, inquiry and review buttons to a Buttons item: update reads its
 * flags to pick the bookmark icon and inquiry label, and points every click at the actions object.
 * addIfValid always adds a fresh Buttons item and hands it back to the caller.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.Button;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Buttons;

import java.util.List;

public class ButtonsViewHolder extends BaseViewHolder {

    private Button inquiryButton;
    private Button bookmarkButton;
    private Button reviewButton;

    public ButtonsViewHolder(View itemView) {
        super(itemView);
        inquiryButton = (Button) itemView.findViewById(R.id.inquiryButton);
        bookmarkButton = (Button) itemView.findViewById(R.id.bookmarkButton);
        reviewButton = (Button) itemView.findViewById(R.id.reviewButton);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        final Buttons buttons = (Buttons) element;
        SimpleServiceProvider sp = element.getServiceProvider();
        final int iconId;
        if(buttons.isBookmarked()) {
            iconId = R.drawable.ic_favorite_tinted_24dp;
        } else {
            iconId = R.drawable.ic_favorite_outline_tinted_24dp;
        }
        // The icon goes in the top drawable slot; the zeros leave the other three slots empty.
        bookmarkButton.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        inquiryButton.setText(buttons.isInquired() ? "Angefragt" : "Anfragen");
        // INVISIBLE, unlike GONE, keeps the button's space, so the row layout does not shift for
        // providers without offer inquiry.
        inquiryButton.setVisibility(sp.isOfferInquiry() ? View.VISIBLE : View.INVISIBLE);

        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.inquireServiceProvider();
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so a change that arrived after binding is still
                // passed on.
                serviceProviderActions.queryCategoryForBookmark(buttons.isBookmarked());
            }
        });

        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.reviewServiceProvider();
            }
        });
    }

    /**
     * No condition applies; the returned item is a Firebase ValueEventListener the caller can
     * register.
     */
    public static Buttons addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        Buttons buttons = new Buttons(sp);
        elements.add(buttons);
        return buttons;
    }
}
