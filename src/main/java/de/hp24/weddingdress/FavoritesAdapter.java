/*
 * Shows dresses from a Firebase query in a RecyclerView. Each dress is bound to a
 * WeddingDressViewHolder, and clicks on the row, the vendor button and the favorite button are
 * passed to a DressActionListener. It observes a FavoriteDressManager and redraws every row when
 * the manager notifies, so favorite markers follow changes to the favorites.
 */
package de.hp24.weddingdress;

import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;

import java.util.Observable;
import java.util.Observer;

public class FavoritesAdapter extends FirebaseRecyclerAdapter<Dress, WeddingDressViewHolder> implements Observer {

	private DressActionListener dressActionListener;
	private FavoriteDressManager favoriteDressManager;

	private final boolean showVendorButton;

	public FavoritesAdapter(Query ref, DressActionListener dressActionListener, FavoriteDressManager favoriteDressManager, boolean showVendorButton) {
		super(Dress.class, R.layout.wedding_dress_item, WeddingDressViewHolder.class, ref);
		this.dressActionListener = dressActionListener;
		this.favoriteDressManager = favoriteDressManager;
		this.showVendorButton = showVendorButton;
		// From construction on, the manager holds this adapter as an observer.
		favoriteDressManager.addObserver(this);
	}

	@Override
	protected void populateViewHolder(WeddingDressViewHolder holder, final Dress weddingDress, int position) {
		holder.update(weddingDress);
		holder.setVendorsButtonVisibility(showVendorButton);
		// Favorite state comes from the manager at bind time, not from the query data.
		holder.setFavorite(favoriteDressManager.isFavorite(weddingDress));
		// Listeners are rebuilt on every bind so a reused holder acts on the dress it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dressActionListener.onDressSelected(weddingDress);
			}
		});

		holder.setOnVendorsClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dressActionListener.onSearchVendors(weddingDress);
			}
		});

		holder.setOnFavoriteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dressActionListener.onFavoriteDress(weddingDress);
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Refreshes all rows because the notification carries no position.
		notifyDataSetChanged();
	}
}
