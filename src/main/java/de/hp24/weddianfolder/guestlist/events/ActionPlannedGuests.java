/*
 * Defines the list entry for all planned guests, summarised by a single count, with the PLANNED
 * status that opens the unfiltered management screen.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.res.Resources;

import de.teldalia.hp24.R;
import de.hp24.data.InviteStatus;

public class ActionPlannedGuests extends EventAction {

    public ActionPlannedGuests() {
        super(R.string.event_action_planned_guests);
    }

    @Override
    public String getRelevantStatistics(EventStatistics eventStatistics, Resources resources) {
        int guests = eventStatistics.getGuests();
        // The count is the number of children under the folder's guests node, loaded in
        // EventDetailsActivity.
        return resources.getQuantityString(R.plurals.event_action_planned_guests_desc, guests, guests);
    }

    @Override
    public InviteStatus getInviteStatus() {
        return InviteStatus.PLANNED;
    }
}
