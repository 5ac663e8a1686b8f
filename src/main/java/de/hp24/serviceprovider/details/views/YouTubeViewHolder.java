/*
 * Offers a fixed-label button for a provider's YouTube video and forwards taps to the actions
 * object's video handler. addIfValid adds the element only when the social-network data exists and
 * its video value has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.YouTube;

import java.util.List;

import org.springframework.util.StringUtils;

public class YouTubeViewHolder extends ButtonViewHolder {
    public YouTubeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        // The label is constant, so no provider data is read here. The video value matters only
        // for addIfValid's check.
        button.setText("YouTube Video ansehen");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleYouTube();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // This checks the video entry, not the YouTube channel entry, so this button is
        // independent of the channel button.
        if (sp.getSocialNetworks() != null && StringUtils.hasText(sp.getSocialNetworks().getVideo())) {
            elements.add(new YouTube(sp));
        }
    }
}
