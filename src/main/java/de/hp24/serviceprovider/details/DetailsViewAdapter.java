package de.hp24.serviceprovider.details;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Buttons;
import de.hp24.serviceprovider.details.views.BaseViewHolder;
import de.hp24.serviceprovider.details.views.BookingViewHolder;
import de.hp24.serviceprovider.details.views.ButtonsViewHolder;
import de.hp24.serviceprovider.details.views.FacebookViewHolder;
import de.hp24.serviceprovider.details.views.FlickrViewHolder;
import de.hp24.serviceprovider.details.views.GalleryViewHolder;
import de.hp24.serviceprovider.details.views.InquireBannerViewHolder;
import de.hp24.serviceprovider.details.views.InstagramViewHolder;
import de.hp24.serviceprovider.details.views.LinkViewHolder;
import de.hp24.serviceprovider.details.views.LongDescriptionViewHolder;
import de.hp24.serviceprovider.details.views.MailViewHolder;
import de.hp24.serviceprovider.details.views.PhoneViewHolder;
import de.hp24.serviceprovider.details.views.PlaceViewHolder;
import de.hp24.serviceprovider.details.views.QuestionViewHolder;
import de.hp24.serviceprovider.details.views.ReviewViewHolder;
import de.hp24.serviceprovider.details.views.SectionViewHolder;
import de.hp24.serviceprovider.details.views.ShortDescriptionViewHolder;
import de.hp24.serviceprovider.details.views.TwitterViewHolder;
import de.hp24.serviceprovider.details.views.WhatsAppViewHolder;
import de.hp24.serviceprovider.details.views.YouTubeChannelViewHolder;
import de.hp24.serviceprovider.details.views.YouTubeViewHolder;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Rows of the provider details. The view type is the element's type code; each code has its own
 * holder. The Buttons row is observed, so a bookmark change in the database redraws it.
 */
public class DetailsViewAdapter extends RecyclerView.Adapter<BaseViewHolder> implements Observer {

    private List<BaseElement> elements;
    private ServiceProviderActions serviceProviderActions;

    public DetailsViewAdapter(List<BaseElement> elements, ServiceProviderActions serviceProviderActions) {
        this.elements = elements;
        this.serviceProviderActions = serviceProviderActions;
        for (BaseElement element : elements) {
            if (element instanceof Buttons) {
                element.addObserver(this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return elements.get(position).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new ShortDescriptionViewHolder(inflate(inflater, R.layout.sp_detail_short_description, parent));
            case 2:
                return new PlaceViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 3:
                return new PhoneViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 4:
                return new MailViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 5:
                return new LinkViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 6:
                return new GalleryViewHolder(inflate(inflater, R.layout.sp_detail_gallery, parent));
            case 7:
                return new InquireBannerViewHolder(inflate(inflater, R.layout.sp_detail_inquire_banner, parent));
            case 8:
                return new ButtonsViewHolder(inflate(inflater, R.layout.sp_detail_buttons, parent));
            case 9:
                return new QuestionViewHolder(inflate(inflater, R.layout.sp_detail_question, parent));
            case 10:
                return new LongDescriptionViewHolder(inflate(inflater, R.layout.sp_detail_long_description, parent));
            case 11:
                return new ReviewViewHolder(inflate(inflater, R.layout.sp_detail_review, parent));
            case 12:
                return new SectionViewHolder(inflate(inflater, R.layout.sp_detail_section, parent));
            case 13:
                return new BookingViewHolder(inflate(inflater, R.layout.sp_detail_booking, parent));
            case 14:
                return new WhatsAppViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 15:
                return new InstagramViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 16:
                return new TwitterViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 17:
                return new FlickrViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 18:
                return new YouTubeViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 19:
                return new YouTubeChannelViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            case 20:
                return new FacebookViewHolder(inflate(inflater, R.layout.sp_detail_button, parent));
            default:
                throw new IllegalArgumentException("Unknown viewType: " + viewType);
        }
    }

    private View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.update(elements.get(position), serviceProviderActions);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    /**
     * Called by an observed Buttons element after its bookmark state changed.
     */
    @Override
    public void update(Observable observable, Object data) {
        int position = elements.indexOf(observable);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
