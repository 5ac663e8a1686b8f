/*
 * Shows the input fields and event-type checkboxes for one guest. setGuest must be called after
 * the view exists. It binds each text field to the matching guest or address property through a
 * SimpleTextWatcher, and rebuilds one row per event type from the guest's planned-types Bundle.
 * updateViews refreshes the fields after the model was changed elsewhere.
 */
package de.hp24.guest;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.teldalia.hp24.R;
import de.hp24.dao.guest.GuestModel;
import de.hp24.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class GuestDetailsFragment extends Fragment {
    private List<SimpleTextWatcher> watches = new ArrayList<SimpleTextWatcher>();
    private LinearLayout eventTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.guest_details_fragment, container, false);

        eventTypes = (LinearLayout) view.findViewById(R.id.eventTypes);

        return view;
    }

    public void setGuest(GuestModel guestModel) {
        // getView() is non-null only after onCreateView, so calling this earlier fails.
        View view = getView();

        // Clearing first keeps watchers from an earlier guest out of later updateViews calls.
        watches.clear();
        // Each watcher is given a field, the object holding its value and the property name.
        watches.add(SimpleTextWatcher.init(view.findViewById(R.id.guestName), guestModel.getGuest(), "guestName"));
        watches.add(SimpleTextWatcher.init(view.findViewById(R.id.street), guestModel.getGuest().getAddress(), "street"));
        watches.add(SimpleTextWatcher.init(view.findViewById(R.id.zip), guestModel.getGuest().getAddress(), "zip"));
        watches.add(SimpleTextWatcher.init(view.findViewById(R.id.city), guestModel.getGuest().getAddress(), "city"));

        showEventTypes(guestModel.getPlannedEventTypes());
    }

    private void showEventTypes(Bundle guestEventTypes) {
        GuestEventTypeAdapter adapter = new GuestEventTypeAdapter(getActivity(), guestEventTypes);
        // Old rows are removed so repeated setGuest calls do not stack duplicate checkboxes.
        eventTypes.removeAllViews();
        for (int x=0; x<adapter.getCount(); x++) {
            // A null convertView makes the adapter inflate a fresh row each time.
            View view = adapter.getView(x, null, eventTypes);
            eventTypes.addView(view);
        }
    }

    /**
     * Lets each watcher show its property's current value again.
     */
    public void updateViews() {
        for (SimpleTextWatcher textWatcher : watches) {
            textWatcher.updateView();
        }
    }
}
