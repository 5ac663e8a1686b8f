/*
 * Fills one guest row. It sets the name label, then looks up the guest's status for the event by
 * database key in the shared InvitationStatusListener cache, and then sets up the people count and
 * the action buttons. A guest found under no status gets all three flags false.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import de.hp24.data.InviteStatus;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.GuestFormatter;
import de.hp24.weddianfolder.guestlist.ActionViewHolder;
import de.hp24.weddianfolder.guestlist.Guest;

public class GuestActionViewHolder extends ActionViewHolder<Guest> {

  public GuestActionViewHolder(View itemView) {
    super(itemView);
  }

  public void update(FirebaseItem<Guest> data, StatusActionListener<Guest> statusActionListener, InvitationStatusListener invitationStatusListener, ListItemSelectedListener<DatabaseReference> listItemSelectedListener) {
    String guestKey = data.getRef().getKey();
    Guest guest = data.getItem();

    label.setText(GuestFormatter.getGuestName(guest));
    boolean isInvited = invitationStatusListener.isStatus(InviteStatus.INVITED.name(), guestKey);
    boolean isAccepted = invitationStatusListener.isStatus(InviteStatus.ACCEPTED.name(), guestKey);
    boolean isRejected = invitationStatusListener.isStatus(InviteStatus.REJECTED.name(), guestKey);

    // Only invited or accepted entries supply a snapshot, and the invited one wins if both are
    // set. A rejected guest gets null, so canSelectInvitation is false.
    DataSnapshot statusSnapshot = null;
    if (isInvited || isAccepted) {
      // isStatus has already confirmed that this status map exists, so getStatus cannot hit a
      // missing map here.
      statusSnapshot = invitationStatusListener.getStatus(isInvited ? InviteStatus.INVITED.name() : InviteStatus.ACCEPTED.name(), guestKey);
    }
    boolean canSelectInvitation = statusSnapshot != null;
    initPeopleCount(listItemSelectedListener, statusSnapshot, canSelectInvitation);

    initButtons(data, statusActionListener, isInvited, isAccepted, isRejected);
  }
}
