/*
 * Defines the list entry for sent invitations: its label, a summary of invited invitations, adults
 * and kids, and the INVITED status that decides which screen a tap opens.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.res.Resources;

import de.teldalia.hp24.R;
import de.hp24.data.InviteStatus;

public class ActionInvited extends EventAction {

    public ActionInvited() {
        super(R.string.event_action_invited);
    }

    @Override
    public String getRelevantStatistics(EventStatistics eventStatistics, Resources resources) {
        EventStatistics.Invitation invited = eventStatistics.getInvited();
        // The three parts are joined with ", " in a fixed order: invitations, adults, kids. Each
        // count picks its own plural form.
        return resources.getQuantityString(R.plurals.event_action_invited_desc, invited.invites, invited.invites) + ", " + resources.getQuantityString(R.plurals.event_action_adults, invited.adults, invited.adults) + ", " + resources.getQuantityString(R.plurals.event_action_kids, invited.kids, invited.kids);
    }

    @Override
    public InviteStatus getInviteStatus() {
        return InviteStatus.INVITED;
    }
}
