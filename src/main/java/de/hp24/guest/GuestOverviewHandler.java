/*
 * Shows a dialog with one row per event type, giving the event's label and the planned adults
 * number of its GuestOverview. showOverview loads every stored guest row with its invite,
 * createGuestOverview builds one GuestOverview per EventType and passes each of them every row's
 * invite, and createListAdapter turns each overview into a label and counter row of the
 * guest_info_table layout.
 */
package de.hp24.guest;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import de.teldalia.android.dialogs.SimpleDialogCloseHandler;
import de.teldalia.hp24.R;
import de.hp24.dao.DaoManager;
import de.hp24.data.EventType;
import de.hp24.data.GuestEventInvite;
import de.hp24.utils.Config;
import de.hp24.utils.list.ToMapConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GuestOverviewHandler {
	public static void showOverview(Context context) {
		Collection<GuestEventInvite> guests = new DaoManager(context).selectGuestsWithEventInvites();

		List<GuestOverview> guestOverviewList = createGuestOverview(guests);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.guest_overview_title);
		// No click listener is attached, so the rows are display only.
		builder.setAdapter(createListAdapter(context, guestOverviewList), null);
		builder.setNeutralButton(android.R.string.ok, SimpleDialogCloseHandler.INSTANCE);

		builder.create().show();
	}

	private static ListAdapter createListAdapter(final Context context, List<GuestOverview> guestOverviewList) {
		ToMapConverter<GuestOverview> converter = new ToMapConverter<GuestOverview>() {
			@Override
			protected void convertToMap(GuestOverview item, Map<String, Object> map) {
				map.put("label", context.getResources().getString(Config.getEventTypeResId(item.getEventType())));
				// The planned adults number is turned into a string for the text view bound to
				// counter.
				map.put("counter", item.getPlannedAdults() + "");
			}
		};

		return new SimpleAdapter(context, converter.convert(guestOverviewList), R.layout.guest_info_table,
				new String[] {"label","counter"}, new int[] {R.id.title, R.id.counter});
	}

	private static List<GuestOverview> createGuestOverview(Collection<GuestEventInvite> guests) {
		List<GuestOverview> result = new ArrayList<GuestOverview>();
		// The list holds one entry per event type in enum order, so types without any invite still
		// get a row.
		for(EventType eventType : EventType.values()) {
			result.add(new GuestOverview(eventType));
		}
		for (GuestOverview guestOverview : result) {
			// Every row goes to every overview, and getEventInvite can be null for guests without
			// invites, as GuestUtils.reduce checks; for example 3 event types and 10 rows give 30
			// count calls.
			for(GuestEventInvite gei : guests) {
				guestOverview.count(gei.getEventInvite());
			}
		}
		return result;
	}
}
