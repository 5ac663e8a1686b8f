/*
 * Gallery row showing an image count and the first gallery image, opening the full gallery on tap;
 * addIfValid adds it only for providers whose hasGallery is true.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.data.SimpleServiceProvider;
import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;
import de.hp24.serviceprovider.details.elements.Gallery;

import java.util.List;

public class GalleryViewHolder extends BaseViewHolder {

    private TextView imageCounter;
    private ImageView galleryImage;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        imageCounter = (TextView) itemView.findViewById(R.id.imageCounter);
        galleryImage = (ImageView) itemView.findViewById(R.id.galleryImage);
    }

    public void update(BaseElement element, final ServiceProviderActions serviceProviderActions) {
        final SimpleServiceProvider sp = element.getServiceProvider();

        // The count both selects the plural form and fills the placeholder, so 1 and 5 images can
        // get different wording.
        imageCounter.setText(itemView.getResources().getQuantityString(R.plurals.image_counter, sp.getGalleryImagesCount(), sp.getGalleryImagesCount()));
        // Picasso loads the first image's URL asynchronously into the image view, so the picture
        // may appear after binding finishes.
        Picasso.with(itemView.getContext()).load(sp.getFirstGalleryImage().getUrl()).into(galleryImage);
        // The whole row, not a single child view, is clickable.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderActions.showGallery();
            }
        });
    }

    public static void addIfValid(SimpleServiceProvider sp, List<BaseElement> elements) {
        if(sp.hasGallery()) {
            elements.add(new Gallery(sp));
        }
    }
}
