/*
 * Defines the list entry for rejected invitations, summarised by one plural-aware count, with the
 * REJECTED status used for filtering.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.res.Resources;

import de.teldalia.hp24.R;
import de.hp24.data.InviteStatus;

public class ActionRejected extends EventAction {

    public ActionRejected() {
        super(R.string.event_action_rejected);
    }

    @Override
    public String getRelevantStatistics(EventStatistics eventStatistics, Resources resources) {
        int rejected = eventStatistics.getRejected();
        // A count of 0 still produces a text, using whichever plural form the resources define for
        // zero.
        return resources.getQuantityString(R.plurals.event_action_rejected_desc, rejected, rejected);
    }

    @Override
    public InviteStatus getInviteStatus() {
        return InviteStatus.REJECTED;
    }
}
