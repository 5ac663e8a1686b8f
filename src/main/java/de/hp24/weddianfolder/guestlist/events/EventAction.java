/*
 * Base class for one status entry. It stores a label string resource id, and subclasses supply the
 * summary text and the invite status they represent.
 */
package de.hp24.weddianfolder.guestlist.events;

import android.content.res.Resources;

import de.hp24.data.InviteStatus;

public abstract class EventAction {

    private int labelId;

    public EventAction(int labelId) {
        this.labelId = labelId;
    }

    public int getLabelId() {
        return labelId;
    }

    public abstract String getRelevantStatistics(EventStatistics eventStatistics, Resources resources);

    public abstract InviteStatus getInviteStatus();
}
