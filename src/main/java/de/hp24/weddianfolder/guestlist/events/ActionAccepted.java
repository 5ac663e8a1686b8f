/*
 * Defines the list entry for accepted invitations: its label, a summary of accepted invitations,
 * adults and kids, and the ACCEPTED status that decides which screen a tap opens.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.res.Resources;

import de.teldalia.hp24.R;
import de.hp24.data.InviteStatus;

public class ActionAccepted extends EventAction {

    public ActionAccepted() {
        super(R.string.event_action_accepted);
    }

    @Override
    public String getRelevantStatistics(EventStatistics eventStatistics, Resources resources) {
        EventStatistics.Invitation accepted = eventStatistics.getAccepted();
        // Each count is passed twice, once to choose the plural form and once as the format
        // argument; for example, 1 adult gets the singular text and 2 kids get the plural text.
        return resources.getQuantityString(R.plurals.event_action_accepted_desc, accepted.invites, accepted.invites) + ", " + resources.getQuantityString(R.plurals.event_action_adults, accepted.adults, accepted.adults) + ", " + resources.getQuantityString(R.plurals.event_action_kids, accepted.kids, accepted.kids);
    }

    @Override
    public InviteStatus getInviteStatus() {
        return InviteStatus.ACCEPTED;
    }
}
