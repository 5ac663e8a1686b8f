/*
 * Holds per-event invitation counts and notifies Observers whenever they change. As a
 * ValueEventListener it recounts from a snapshot whose children are named after InviteStatus
 * values and hold one child per guest. Invited and accepted keep an invitation count plus summed
 * adults and kids, while rejected keeps only a count. The guest total is set separately through
 * setGuests. Each mutation calls setChanged before notifyObservers, because Observable skips
 * notification otherwise.
 */
package de.hp24.weddianfolder.guestlist.events;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.hp24.data.InviteStatus;
import de.hp24.weddianfolder.guestlist.GuestlistUtils;

import java.util.Observable;

public class EventStatistics extends Observable implements ValueEventListener {

  private int guests;
  private Invitation invited = new Invitation();
  private Invitation accepted = new Invitation();
  private int rejected;


  /**
   * Totals for one status: invites is the number of guest entries, and adults and kids are summed
   * headcounts.
   */
  public static class Invitation {
    int invites;
    int adults;
    int kids;
  }


  public void setGuests(int guests) {
    this.guests = guests;
    setChanged();
    notifyObservers();
  }

  public int getGuests() {
    return guests;
  }

  public Invitation getInvited() {
    return invited;
  }

  public Invitation getAccepted() {
    return accepted;
  }

  public int getRejected() {
    return rejected;
  }

  @Override
  public void onDataChange(DataSnapshot statusSnapshot) {
    // Each live update recounts from scratch, so the sums start over here.
    invited = new Invitation();
    accepted = new Invitation();
    sumInvitationStatus(statusSnapshot, InviteStatus.INVITED, invited);
    sumInvitationStatus(statusSnapshot, InviteStatus.ACCEPTED, accepted);
    // getChildrenCount returns a long, so it is narrowed to int here.
    rejected = (int) statusSnapshot.child(InviteStatus.REJECTED.name()).getChildrenCount();
    setChanged();
    notifyObservers();
  }

  private void sumInvitationStatus(DataSnapshot statusSnapshot, InviteStatus status, Invitation current) {
    for (DataSnapshot guestSnapshot : statusSnapshot.child(status.name()).getChildren()) {
      current.invites++;
      // 1 and 0 are passed as the defaults for adults and kids respectively.
      current.adults += GuestlistUtils.getValueSafe("adults", 1, guestSnapshot);
      current.kids += GuestlistUtils.getValueSafe("kids", 0, guestSnapshot);
    }
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }

  /**
   * Zeroes every count, including the guest total, and notifies observers once. Fresh Invitation
   * objects are created, so references obtained earlier keep their old numbers.
   */
  public void resetData() {
      guests = 0;
      accepted = new Invitation();
      invited = new Invitation();
      rejected = 0;
      setChanged();
      notifyObservers();
  }

}
