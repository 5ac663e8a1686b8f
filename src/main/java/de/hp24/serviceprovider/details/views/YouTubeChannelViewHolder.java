/*
 * Offers a fixed-label button for a provider's YouTube channel and forwards taps to the actions
 * object's channel handler. addIfValid adds the element only when the social-network data exists
 * and its YouTube value has text.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;

import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.YouTubeChannel;

import java.util.List;

import org.springframework.util.StringUtils;

public class YouTubeChannelViewHolder extends ButtonViewHolder {
    public YouTubeChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        // Unlike the other social buttons, the label is fixed. The channel value is used only by
        // addIfValid's check and is never shown.
        button.setText("YouTube Kanal ansehen");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.handleYouTubeChannel();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // The value checked here is the channel entry, not the video entry that YouTubeViewHolder
        // checks, so either button can appear without the other.
        if (sp.getSocialNetworks() != null && StringUtils.hasText(sp.getSocialNetworks().getYoutube())) {
            elements.add(new YouTubeChannel(sp));
        }
    }
}
