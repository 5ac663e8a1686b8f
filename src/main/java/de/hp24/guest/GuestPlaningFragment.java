/*
 * Shows each guest as a list row with the name as title and the joined event labels as
 * description, and offers a tap on the empty-list image to create the first guest. The base class
 * turns items into maps through convertItemToMap and binds them with the configuration built in
 * createSimpleAdapterConfiguration.
 */
package de.hp24.guest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.utils.ActivityLaunchClickListener;
import de.hp24.utils.ViewUtils;
import de.hp24.utils.list.SelectableItemListFragment;
import de.hp24.utils.list.SimpleAdapterConfiguration;

import java.util.Map;

public class GuestPlaningFragment extends SelectableItemListFragment<GuestListItem> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_content, container, false);
		
		ViewUtils.setText(view, R.id.no_list_items_title, R.string.no_contacts);
		
		// The same request code as the activity's add action is used, so onActivityResult treats
		// the result as a new guest.
		view.findViewById(R.id.no_list_items_image).setOnClickListener(
				new ActivityLaunchClickListener(getActivity(), GuestDetailsActivity.class, GuestPlaningActivity.CREATE_GUEST));
		
		return view;
	}

	@Override
	protected void convertItemToMap(GuestListItem item, Map<String, Object> map) {
		// The keys name and eventInvites must match the from array in
		// createSimpleAdapterConfiguration.
		map.put("name", item.getGuest().guestName);
		map.put("eventInvites", item.getEventInvites());
	}

	@Override
	protected SimpleAdapterConfiguration createSimpleAdapterConfiguration() {
		return new SimpleAdapterConfiguration(R.layout.guest_planing_item, 
				new String[] {"name","eventInvites"}, 
				new int[]{R.id.title, R.id.description});
	}
}
