/*
 * Binds a list of invitation cards to rows inflated from the card item layout and forwards two
 * kinds of tap to a listener: a tap on the whole row and a tap on its share button. Every bind
 * installs fresh click handlers, so a recycled row always reports the card now at its position.
 */
package de.hp24.invitationcards;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;

import java.util.List;

public class InvitationCardAdapter extends RecyclerView.Adapter<InvitationCardViewHolder> {

    private List<InvitationCard> invitationCards;
    private InvitationCardClickListener clickListener;

    public InvitationCardAdapter(List<InvitationCard> invitationCards, InvitationCardClickListener clickListener) {
        this.invitationCards = invitationCards;
        this.clickListener = clickListener;
    }

    @Override
    public InvitationCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvitationCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invitation_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(InvitationCardViewHolder holder, int position) {
        // Final so the anonymous handlers below can capture it; without rebinding them here, a
        // recycled holder would still report the card it showed before.
        final InvitationCard invitationCard = invitationCards.get(position);
        holder.update(invitationCard);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(invitationCard);
            }
        });
        holder.getButtonShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onShare(invitationCard);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invitationCards.size();
    }

    /**
     * Implemented by the hosting activity, which decides what opening and sharing a card do.
     */
    public interface InvitationCardClickListener {
        void onClick(InvitationCard invitationCard);
        void onShare(InvitationCard invitationCard);
    }

}
