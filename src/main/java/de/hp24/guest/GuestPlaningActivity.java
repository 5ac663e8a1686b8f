/*
 * Lists the guests with the events they are invited to, and handles creating, editing, deleting
 * and CSV export of guests. updateGuestList reads all guest rows from DaoManager, groups them per
 * guest and pushes the items into GuestPlaningFragment; the EventSpinner in the action bar then
 * gets that adapter's filter. Editing runs through GuestDetailsActivity: onListItemSelected and
 * the add actions start it with EDIT_GUEST or CREATE_GUEST, and onActivityResult stores the
 * returned GuestModel and reloads the list. Planned events travel in a Bundle that maps each
 * EventType name to true.
 */
package de.hp24.guest;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.dao.DaoManager;
import de.hp24.dao.guest.GuestModel;
import de.hp24.data.EventInvite;
import de.hp24.data.EventType;
import de.hp24.data.Guest;
import de.hp24.data.GuestEventInvite;
import de.hp24.data.InviteStatus;
import de.hp24.utils.ActivityLaunchClickListener;
import de.hp24.utils.AdapterToastNotifier;
import de.hp24.utils.Analytics;
import de.hp24.utils.Config;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.guestlist.export.GuestCsvExport;
import de.weddian.utils.Function;
import de.weddian.utils.GuavaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GuestPlaningActivity extends Activity implements ListItemSelectedListener<GuestListItem> {
	/**
	 * Request codes for GuestDetailsActivity; onActivityResult picks insert or update by them, and
	 * GuestPlaningFragment reuses CREATE_GUEST.
	 */
	public static final int CREATE_GUEST = 100;
	public static final int EDIT_GUEST = 101;

	private DaoManager daoManager = new DaoManager(this);
	private EventSpinner eventSpinner;
	private ActionBar actionBar;

	private GuestPlaningFragment guestPlaningFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_planing_activity);	

		// The fragment must be in the guest_planing_activity layout, because updateGuestList at
		// the end of onCreate calls it.
		guestPlaningFragment = (GuestPlaningFragment) getFragmentManager().findFragmentById(R.id.guestPlaningFragment);
		guestPlaningFragment.setListItemSelected(this);

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayShowTitleEnabled(false);

		eventSpinner = new EventSpinner(this);

		// List navigation mode shows the spinner's adapter in the action bar in place of the title
		// hidden above.
		actionBar.setListNavigationCallbacks(eventSpinner.getSimpleAdapter(), eventSpinner);

		updateGuestList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.with(this).appStart(this, "gästeplaner");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.guest_planing_menu, menu);

		MenuItem addContactMenuItem = menu.findItem(R.id.action_add);
		// The add action starts GuestDetailsActivity with CREATE_GUEST, so its result is stored as
		// a new guest.
		addContactMenuItem.setOnMenuItemClickListener(new ActivityLaunchClickListener(this, GuestDetailsActivity.class, CREATE_GUEST));

		MenuItem overviewMenuItem = menu.findItem(R.id.action_info);
		overviewMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				GuestOverviewHandler.showOverview(GuestPlaningActivity.this);
				return true;
			}
		});

		MenuItem shareItem = menu.findItem(R.id.action_share);
		shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				askAndPerformExport();
				return true;
			}
		});

		return true;
	}

	private void askAndPerformExport() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Comma output targets Google Drive and semicolon output targets Excel; the choice reaches
		// performExport as commaCsv.
		builder.setTitle("Format auswählen").setMessage("Soll die Gästeliste mit Komma getrennt (besser für Google Drive) oder mit Semikolon getrennt werden (besser für Excel)?");
		builder.setPositiveButton("Komma", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				performExport(true);
			}
		});
		builder.setNegativeButton("Semikolon", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				performExport(false);
			}
		});
		builder.setNeutralButton("Abbrechen", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void performExport(boolean commaCsv) {
		try {
			File csvFile = createGuestlistExportFile(commaCsv);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// The authority must match the FileProvider declared for the app and its paths must
			// cover the guestlist directory, otherwise getUriForFile throws
			// IllegalArgumentException.
			Uri shareUri = FileProvider.getUriForFile(this, "de.teldalia.hp24.fileprovider", csvFile);
			// setType alone would clear the data, so data and type are set together.
			shareIntent.setDataAndType(shareUri, "text/comma_separated_values/csv");
			shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
			// The flag lets the app picked in the chooser read the content URI.
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(shareIntent, "Gästeliste exportieren"));
		} catch (IOException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Fehler").setMessage("Fehler beim Exportieren der Gästeliste. [" + e.getMessage() + "]");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	}

	private File createGuestlistExportFile(boolean commaCsv) throws IOException {
		// The export lives in the app's private files directory, which is why it is shared through
		// FileProvider.
		File exportDir = new File(getFilesDir(), "guestlist");
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		// Each export writes the same file name, so the previous export is overwritten.
		File newFile = new File(exportDir, "Weddianliste.csv");
		GuestCsvExport guestCsvExport = new GuestCsvExport(GuestUtils.toExportModel(getResources(), daoManager.selectGuestsWithEventInvites()), commaCsv);
		String csv = guestCsvExport.toCsv();
		FileOutputStream out = new FileOutputStream(newFile);
		out.write(csv.getBytes("utf8"));
		out.flush();
		out.close();
		return newFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK means save: CREATE_GUEST inserts and EDIT_GUEST updates. RESULT_DELETE_ITEM
		// means delete.
		if (resultCode == RESULT_OK) {
			// Both result codes expect the GuestModel under the guest extra of data.
			GuestModel guestModel = data.getParcelableExtra("guest");
			if (requestCode == CREATE_GUEST) {
				insertGuest(guestModel);
			} else if (requestCode == EDIT_GUEST) {
				updateGuest(guestModel);
			} 
			// The list is reloaded for any RESULT_OK, even with another request code.
			updateGuestList();
		} else if (resultCode == GuestDetailsActivity.RESULT_DELETE_ITEM) {
			GuestModel guestModel = data.getParcelableExtra("guest");
			daoManager.deleteGuest(guestModel.getGuest().getGuestId());
			updateGuestList();
			Toast.makeText(GuestPlaningActivity.this, R.string.toast_guest_deleted, Toast.LENGTH_SHORT).show();
		}
	}

	private void insertGuest(GuestModel guestModel) {
		daoManager.insertGuest(guestModel.getGuest());
		// For a new guest the stored invite lookup uses id 0 and the invites built here carry
		// guest id 0; updateEventInvites gets the guest's own id as a separate argument.
		List<EventInvite> eventInvites = createEventInvites(0, guestModel.getPlannedEventTypes());
		daoManager.updateEventInvites(guestModel.getGuest().getGuestId(), eventInvites);
	}

	private void updateGuest(GuestModel guestModel) {
		daoManager.updateGuest(guestModel.getGuest());
		// The list passed on holds only types still checked in the bundle, and kept types reuse
		// their stored invite.
		List<EventInvite> eventInvites = createEventInvites(guestModel.getGuest().getGuestId(), guestModel.getPlannedEventTypes());
		daoManager.updateEventInvites(guestModel.getGuest().getGuestId(), eventInvites);
	}

	/**
	 * Builds the invite list for the planned event types: the guest's stored invites are indexed
	 * by type and reused, any other checked type gets a new invite with status PLANNED.
	 */
	private List<EventInvite> createEventInvites(int guestId, Bundle plannedEventTypes) {
		List<EventInvite> eventInvites = new ArrayList<>();
		Map<EventType, EventInvite> eventInvitesByEventType = GuavaUtils.uniqueIndex(daoManager.selectEventInvites(guestId), new Function<EventInvite, EventType>() {
			@Override
			public EventType apply(EventInvite input) {
				return input.getEventType();
			}
		});
		for(EventType eventType : EventType.values()) {
			// Bundle.getBoolean yields false for a missing key, so a type absent from the bundle
			// counts as not planned.
			if(plannedEventTypes.getBoolean(eventType.name())) {
				EventInvite eventInvite = eventInvitesByEventType.get(eventType);
				if(eventInvite == null) {
					eventInvite = new EventInvite(0, eventType, guestId, InviteStatus.PLANNED, "", "", 1, 0);
				} else {
					// A reused invite keeps its stored fields; only its id is reset to 0, the same
					// id new invites carry.
					eventInvite.setEventInviteId(0);
				}
				eventInvites.add(eventInvite);
			}
		}
		return eventInvites;
	}

	private void updateGuestList() {
		Collection<GuestEventInvite> guests = daoManager.selectGuestsWithEventInvites();
		Map<Guest, List<EventInvite>> eventInvitesPerGuest = GuestUtils.reduce(guests);
		List<GuestListItem> items = new ArrayList<>();
		for (Map.Entry<Guest, List<EventInvite>> guest : eventInvitesPerGuest.entrySet()) {
			// A guest without invites gets an empty string, since reduce leaves its list empty.
			String eventInvites = concat(guest.getValue());
			items.add(new GuestListItem(guest.getKey(), eventInvites));
		}
		// updateItems returns the adapter now backing the list; the spinner filter and the toast
		// notifier are bound to that adapter.
		@SuppressWarnings("deprecation")
		SimpleAdapter simpleAdapter = guestPlaningFragment.updateItems(items);
		eventSpinner.setFilter(simpleAdapter.getFilter());
		AdapterToastNotifier.register(this, simpleAdapter);
	}

	private String concat(List<EventInvite> invites) {
		// Labels are joined with ", " in list order, e.g. two invites give "<first label>, <second
		// label>".
		StringBuilder sb = new StringBuilder();
		for (EventInvite eventInvite : invites) {
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(getResources().getString(Config.getEventTypeResId(eventInvite.getEventType())));
		}
		return sb.toString();
	}

	@Override
	public void onListItemSelected(GuestListItem item) {
		Guest guest = item.getGuest();
		Intent intent = new Intent(this, GuestDetailsActivity.class);
		// Invites are read fresh from the database and each one's type is set true in the bundle,
		// the same format createEventInvites reads back.
		Collection<EventInvite> eventInvites = daoManager.selectEventInvites(guest.getGuestId());
		Bundle bundle = new Bundle();
		for(EventInvite eventInvite : eventInvites) {
			bundle.putBoolean(eventInvite.getEventType().name(), true);
		}
		// GuestModel travels as a Parcelable extra under guest, the key onActivityResult reads.
		intent.putExtra("guest", new GuestModel(guest, bundle));
		startActivityForResult(intent, EDIT_GUEST);
	}
}
