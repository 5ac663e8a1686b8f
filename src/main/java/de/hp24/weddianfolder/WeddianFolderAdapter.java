/*
 * Fixed adapter for the folder overview. The constructor builds six rows, each with title,
 * subtitle, icon and target activity, plus an app configuration for budget and guest planning.
 * Rows are inflated from one layout and filled by the holder, and each click hands the bound item
 * to the listener passed in.
 */
package de.hp24.weddianfolder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.category.ServiceProviderCategoryListActivity;
import de.hp24.utils.Config;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.weddianfolder.budget.BudgetActivity;
import de.hp24.weddianfolder.chat.ChatListActivity;
import de.hp24.weddianfolder.checklist.ChecklistListActivity;
import de.hp24.weddianfolder.daysschedule.DaysScheduleListActivity;
import de.hp24.weddianfolder.guestlist.GuestlistActivity;

import java.util.ArrayList;
import java.util.List;

public class WeddianFolderAdapter extends RecyclerView.Adapter<WeddianFolderItemHolder> {

	/**
	 * The order here is the display order; the position in onBindViewHolder indexes straight into
	 * this list.
	 */
	private List<WeddianFolderItem> items;
	private ListItemSelectedListener<WeddianFolderItem> listItemSelectedListener;

	public WeddianFolderAdapter(ListItemSelectedListener<WeddianFolderItem> listItemSelectedListener, FirebaseRemoteConfig remoteConfig) {
		this.listItemSelectedListener = listItemSelectedListener;
		items = new ArrayList<>();
		items.add(new WeddianFolderItem("Checklisten", "Alle deine Checklisten in der Übersicht", R.drawable.icon_checkliste, ChecklistListActivity.class, null));
		items.add(new WeddianFolderItem("Tagespläne", "Dein Tagesablauf für die Trauung und die Hochzeit", R.drawable.icon_tagesplan, DaysScheduleListActivity.class, null));
		items.add(new WeddianFolderItem("Dienstleister", "Deine Dienstleister sofort zum Anrufen", R.drawable.icon_serviceprovider, ServiceProviderCategoryListActivity.class, null));
		// Rows with a Config value open that config's activity instead of the class given here, as
		// decided in WeddianFolderActivity.onListItemSelected.
		items.add(new WeddianFolderItem("Budgetplaner", "Alle Ausgaben auf einen Blick", R.drawable.icon_budget, BudgetActivity.class, Config.APP_BUDGET));
		items.add(new WeddianFolderItem("Gästeplaner", "Die Gästeliste für alle Feiern", R.drawable.icon_gaeste, GuestlistActivity.class, Config.APP_GUEST_PLANNING));
		items.add(new WeddianFolderItem("Nachrichten", "Direkt mit Dienstleistern chatten", R.drawable.icon_bell, ChatListActivity.class, null));
	}

	@Override
	public WeddianFolderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the view itself, while parent
		// still supplies the layout parameters.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weddian_folder_item, parent, false);
		return new WeddianFolderItemHolder(view);
	}

	@Override
	public void onBindViewHolder(WeddianFolderItemHolder holder, int position) {
		final WeddianFolderItem weddianFolderItem = items.get(position);
		holder.update(weddianFolderItem);
		// Each bind replaces the click listener, so a recycled view always reports the item now at
		// its position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listItemSelectedListener.onListItemSelected(weddianFolderItem);
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
