/*
 * Banner row whose title and message come from Firebase Remote Config, under keys built from a
 * per-provider prefix; tapping it starts an inquiry. addIfValid adds it only for providers tagged
 * REGISTERED.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.InquireBanner;

import java.util.List;

public class InquireBannerViewHolder extends BaseViewHolder {

    private final FirebaseRemoteConfig remoteConfig;
    private TextView spInquireTitle;
    private TextView spInquireMessage;

    public InquireBannerViewHolder(View itemView) {
        super(itemView);
        // The Remote Config singleton is fetched once per holder and reused on each bind.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        spInquireTitle = (TextView) itemView.findViewById(R.id.spInquireTitle);
        spInquireMessage = (TextView) itemView.findViewById(R.id.spInquireMessage);
    }

    @Override
    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        SimpleServiceProvider serviceProvider = element.getServiceProvider();

        String inquirePrefix;
        // A provider's own remote-config map may override the key prefix; otherwise sp_inquire is
        // used.
        if(serviceProvider.getRemoteConfig().containsKey("inquirePrefix")) {
            inquirePrefix = (String) serviceProvider.getRemoteConfig().get("inquirePrefix");
        } else {
            inquirePrefix = "sp_inquire";
        }

        // With the default prefix the keys read are sp_inquire_title and sp_inquire_message.
        spInquireTitle.setText(remoteConfig.getString(inquirePrefix+"_title"));
        spInquireMessage.setText(remoteConfig.getString(inquirePrefix+"_message"));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.inquireServiceProvider();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        // getTags must not return null, since contains is called on it directly.
        if(sp.getTags().contains("REGISTERED")) {
            elements.add(new InquireBanner(sp));
        }
    }
}
