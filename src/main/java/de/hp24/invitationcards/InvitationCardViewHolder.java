/*
 * Holds the views of one invitation card row: the constructor looks up each child view once, and
 * update fills them from a card. The image is loaded by URL through Picasso, while price, delivery
 * charge, delivery period and brand are formatted through string resources. The share button is
 * exposed so the adapter can attach its own handler.
 */
package de.hp24.invitationcards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.teldalia.hp24.R;

public class InvitationCardViewHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private TextView name;
    private TextView tags;
    private TextView priceLabel;
    private TextView price;
    private TextView deliveryCharge;
    private TextView deliveryPeriod;
    private TextView description;
    private TextView brand;
    private ImageButton buttonShare;
    private ImageView newProduct;

    public InvitationCardViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.title);
        tags = (TextView) itemView.findViewById(R.id.subtitle);
        priceLabel = (TextView) itemView.findViewById(R.id.priceLabel);
        price = (TextView) itemView.findViewById(R.id.price);
        deliveryCharge = (TextView) itemView.findViewById(R.id.deliveryCharge);
        deliveryPeriod = (TextView) itemView.findViewById(R.id.deliveryPeriod);
        description = (TextView) itemView.findViewById(R.id.description);
        brand = (TextView) itemView.findViewById(R.id.brand);
        buttonShare = (ImageButton) itemView.findViewById(R.id.buttonShare);
        newProduct = (ImageView) itemView.findViewById(R.id.newProduct);
    }

    public void update(InvitationCard invitationCard) {
        // The row's context supplies both the Picasso instance and the string resources used
        // below.
        Context context = itemView.getContext();
        Picasso.with(context).load(invitationCard.getImageUrl()).into(image);
        name.setText(invitationCard.getName());
        tags.setText(invitationCard.getTags());
        // The card count is inserted into the label's format string.
        priceLabel.setText(context.getString(R.string.card_price_label, invitationCard.getCards()));
        // Dividing by 100D turns the stored whole number into a double one hundredth as large,
        // e.g. 250 becomes 2.5, before the resource formats it.
        price.setText(context.getString(R.string.card_price, invitationCard.getPricePerCard() / 100D));
        // Same scaling as the price: 490 becomes 4.9.
        deliveryCharge.setText(context.getString(R.string.delivery_price, invitationCard.getDeliveryCharge() / 100D));
        deliveryPeriod.setText(context.getString(R.string.delivery_period, invitationCard.getDeliveryPeriod()));
        brand.setText(context.getString(R.string.card_brand, invitationCard.getBrand()));
        description.setText(invitationCard.getDescription());
        // Boolean.TRUE.equals shows the badge only for true, while false or null hide it; both
        // branches set visibility, so a recycled row never keeps a badge from its previous card.
        newProduct.setVisibility(Boolean.TRUE.equals(invitationCard.getNewProduct()) ? View.VISIBLE : View.GONE);
    }

    public ImageButton getButtonShare() {
        return buttonShare;
    }

}
