/*
 * Builds a dress list from a filter config, restored from saved state or the launching intent, or
 * an empty DressConfig if neither has one. loadDresses sends two requests with the same query: the
 * list fills DressAdapter, and the count only sets the toolbar subtitle. Favourites mode swaps in
 * a FavoritesAdapter. While that mode is active, list and count answers still update DressAdapter
 * and countText but leave the visible empty state and subtitle alone, so switching back can
 * restore them. The filter choices are fetched once, cached, and turned into four spinners whose
 * choice rewrites dressConfig and reloads.
 */
package de.hp24.weddingdress;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.WeddianIntents;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianService;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dress browser: searches dresses with the chosen filter (base, holder, decollete, back), shows
 * their number from the count request, and switches to the user's favourites.
 */
public class WeddingDressActivity extends BaseWeddingDressActivity implements Observer {

	/**
	 * Header of the HEAD search/dresses answer that holds the number of matching dresses.
	 */
	public static final String COUNT_HEADER = "X-Total-Count";
	/**
	 * FILTER_KEYS and FILTER_LABELS are parallel arrays: index i is a key of the filter answer and
	 * its heading. Spinner i is read back in the same order, as base, holder, decollete and back.
	 */
	private static final String[] FILTER_KEYS = {"base", "holder", "decollete", "back"};
	private static final String[] FILTER_LABELS = {"Silhouette", "Träger", "Ausschnitt", "Rücken"};
	/**
	 * Sent for a filter left at "Alle", the first spinner entry; selectedValue maps position 0
	 * (and -1, no selection) to this.
	 */
	private static final String ALL = "all";

	private RecyclerView recyclerView;
	private View progressBar;
	private View emptyState;
	private TextView emptyStateText;
	private DressAdapter dressAdapter;
	private FavoritesAdapter favoritesAdapter;
	/**
	 * Saved in onSaveInstanceState, so a filter chosen in the dialog survives recreation.
	 */
	private DressConfig dressConfig;
	/**
	 * Null until the first filter request returns a body; from then on showFilter reuses it
	 * without asking again.
	 */
	private Map<String, List<DressType>> dressFilter;
	/**
	 * The last formatted count, or null; kept so toggleFavorites can restore the subtitle that
	 * favourites mode replaced.
	 */
	private String countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupToolbar(R.string.title_wedding_dress, 0);
		// Saved state wins over the intent extra; otherwise recreation would go back to the
		// launching filter.
		if (savedInstanceState != null) {
			dressConfig = savedInstanceState.getParcelable(WeddianIntents.Extra.DRESS_CONFIG);
		} else {
			dressConfig = getIntent().getParcelableExtra(WeddianIntents.Extra.DRESS_CONFIG);
		}
		if (dressConfig == null) {
			dressConfig = new DressConfig();
		}
		progressBar = findViewById(R.id.progressBar);
		emptyState = findViewById(R.id.emptyState);
		emptyStateText = (TextView) findViewById(R.id.emptyStateText);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		dressAdapter = new DressAdapter();
		recyclerView.setAdapter(dressAdapter);
		// Paired with deleteObserver in onDestroy, so the manager never keeps this activity after
		// it is destroyed.
		favoriteDressManager.addObserver(this);
		loadDresses();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(WeddianIntents.Extra.DRESS_CONFIG, dressConfig);
	}

	@Override
	protected void onDestroy() {
		favoriteDressManager.deleteObserver(this);
		// Also cleans up and unregisters the favourites adapter if favourites mode is open.
		closeFavorites();
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any change of favourite ids rebinds every row, so each heart button follows isFavorite
		// again.
		dressAdapter.notifyDataSetChanged();
	}

	private void loadDresses() {
		Map<String, String> query = dressConfig.toMap();
		// List and empty state are hidden while the two requests run.
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		emptyState.setVisibility(View.GONE);
		WeddianService service = WeddianServiceGenerator.create(this);
		service.getDresses(query).enqueue(new UiThreadCallback<DressResponse>(this, progressBar) {
			@Override
			public void onResponseOnUiThread(Call<DressResponse> call, Response<DressResponse> response) {
				// A null body or null data becomes an empty list, so such an answer shows the
				// empty state.
				List<Dress> dresses = response.body() != null && response.body().getData() != null ? response.body().getData() : new ArrayList<Dress>();
				dressAdapter.setDresses(dresses);
				// Visibility is only changed in search mode; in favourites mode the favourites
				// adapter drives the empty state.
				if (favoritesAdapter == null) {
					showList(dresses.isEmpty());
				}
			}
		});
		service.getDressesCount(query).enqueue(new UiThreadCallback<Void>(this) {
			@Override
			public void onResponseOnUiThread(Call<Void> call, Response<Void> response) {
				String count = response.headers().get(COUNT_HEADER);
				// Reset before parsing, so a failed or unreadable count clears the previous
				// filter's number instead of showing it for the new result.
				countText = null;
				if (response.isSuccessful() && count != null) {
					try {
						// Trimming allows whitespace around the number: a header of " 12 " gives
						// 12 and the plural string for 12. Non-numeric text throws and leaves
						// countText null.
						int number = Integer.parseInt(count.trim());
						countText = getResources().getQuantityString(R.plurals.d_dress_count, number, number);
					} catch (NumberFormatException e) {
						// no count shown
					}
				}
				if (favoritesAdapter == null) {
					setSubtitle(countText);
				}
			}

			@Override
			public void onFailureOnUiThread(Call<Void> call, Throwable t) {
				// The list request reports the failure already.
			}
		});
		// Logged on each load, with a label built from the current filter.
		Analytics.with(this).weddingDresses(dressConfig.createAnalyticsLabel());
	}

	private void showList(boolean empty) {
		recyclerView.setVisibility(View.VISIBLE);
		// The list stays visible in both modes; only the empty note toggles, and its text depends
		// on which adapter is active.
		emptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
		emptyStateText.setText(favoritesAdapter != null ? "Noch keine Favoriten.\n\nTippe bei einem Kleid auf „Merken“."
				: "Keine Brautkleider zu dieser Auswahl gefunden.");
	}

	private void setSubtitle(String subtitle) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setSubtitle(subtitle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.d_wedding_dress_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The title names the mode the item switches to, not the current one.
		menu.findItem(R.id.d_action_favorites).setTitle(favoritesAdapter != null ? "Alle Kleider" : "Favoriten");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.d_action_filter) {
			showFilter();
			return true;
		} else if (id == R.id.d_action_favorites) {
			toggleFavorites();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void toggleFavorites() {
		// Three cases: leave favourites mode, refuse when dressFavoriteRef is null (no account),
		// or open favourites mode.
		if (favoritesAdapter != null) {
			closeFavorites();
			recyclerView.setAdapter(dressAdapter);
			setSubtitle(countText);
			// While a search is still loading, the progress state is left alone; the list callback
			// calls showList once the answer arrives.
			if (progressBar.getVisibility() != View.VISIBLE) {
				showList(dressAdapter.getItemCount() == 0);
			}
		} else if (dressFavoriteRef == null) {
			Toast.makeText(this, R.string.please_create_account_favorites, Toast.LENGTH_SHORT).show();
		} else {
			favoritesAdapter = new FavoritesAdapter(dressFavoriteRef, this, favoriteDressManager, true) {
				@Override
				protected void onDataChanged() {
					showList(getItemCount() == 0);
				}
			};
			recyclerView.setAdapter(favoritesAdapter);
			setSubtitle("Meine Favoriten");
			showList(favoritesAdapter.getItemCount() == 0);
		}
		// Makes the menu prepare again, so onPrepareOptionsMenu relabels the favourites item for
		// the new mode.
		invalidateOptionsMenu();
	}

	private void closeFavorites() {
		if (favoritesAdapter != null) {
			favoritesAdapter.cleanup();
			// deleteObserver does nothing if the adapter was never added, so this step cannot
			// fail.
			favoriteDressManager.deleteObserver(favoritesAdapter);
			favoritesAdapter = null;
		}
	}

	private void showFilter() {
		if (dressFilter != null) {
			showFilterDialog();
			return;
		}
		WeddianServiceGenerator.create(this).getDressFilter().enqueue(new UiThreadCallback<Map<String, List<DressType>>>(this) {
			@Override
			public void onResponseOnUiThread(Call<Map<String, List<DressType>>> call, Response<Map<String, List<DressType>>> response) {
				// A null body shows a toast and leaves dressFilter null, so the next tap on the
				// filter asks again.
				if (response.body() != null) {
					dressFilter = response.body();
					showFilterDialog();
				} else {
					Toast.makeText(WeddingDressActivity.this, "Daten k\u00f6nnen nicht geladen werden", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showFilterDialog() {
		// Same order as FILTER_KEYS, so current[i] belongs to spinner i.
		String[] current = {dressConfig.getBase(), dressConfig.getHolder(), dressConfig.getDecollete(), dressConfig.getBack()};
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		layout.setPadding(padding, padding, padding, 0);
		// Final so the OK listener can read the spinners after the dialog is built.
		final Spinner[] spinners = new Spinner[FILTER_KEYS.length];
		for (int i = 0; i < FILTER_KEYS.length; i++) {
			TextView label = new TextView(this);
			label.setText(FILTER_LABELS[i]);
			layout.addView(label);
			List<String> values = new ArrayList<>();
			// "Alle" is always position 0; the real types take positions 1 to n.
			values.add("Alle");
			// A key missing from the answer gives a spinner with only "Alle".
			List<DressType> types = dressFilter.get(FILTER_KEYS[i]);
			if (types != null) {
				for (DressType type : types) {
					values.add(type.getName());
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinners[i] = new Spinner(this);
			spinners[i].setAdapter(adapter);
			// indexOf gives -1 when the current value is not a listed name, such as "all" or null,
			// and Math.max turns that into 0. If "A-Linie" is the second type, its index is 2, and
			// that is selected.
			spinners[i].setSelection(Math.max(0, values.indexOf(current[i])));
			layout.addView(spinners[i]);
		}
		new AlertDialog.Builder(this)
				.setTitle("Brautkleider filtern")
				.setView(layout)
				.setNegativeButton(android.R.string.cancel, null)
				.setNeutralButton("Zurücksetzen", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh DressConfig drops every filter value at once before reloading.
						dressConfig = new DressConfig();
						applyFilter();
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dressConfig.setBase(selectedValue(spinners[0]));
						dressConfig.setHolder(selectedValue(spinners[1]));
						dressConfig.setDecollete(selectedValue(spinners[2]));
						dressConfig.setBack(selectedValue(spinners[3]));
						applyFilter();
					}
				})
				.show();
	}

	private static String selectedValue(Spinner spinner) {
		// Position 0 ("Alle") and -1 (nothing selected) both give ALL; any other position gives
		// the shown type name.
		return spinner.getSelectedItemPosition() <= 0 ? ALL : (String) spinner.getSelectedItem();
	}

	private void applyFilter() {
		// Leaves favourites mode first, so the new search result is what the user sees.
		if (favoritesAdapter != null) {
			toggleFavorites();
		}
		loadDresses();
	}

	/**
	 * The search result, bound like FavoritesAdapter binds the favourites.
	 */
	private class DressAdapter extends RecyclerView.Adapter<WeddingDressViewHolder> {

		private List<Dress> dresses = new ArrayList<>();

		void setDresses(List<Dress> dresses) {
			this.dresses = dresses;
			notifyDataSetChanged();
		}

		@Override
		public WeddingDressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new WeddingDressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wedding_dress_item, parent, false));
		}

		@Override
		public void onBindViewHolder(WeddingDressViewHolder holder, int position) {
			// The dress is captured for the listeners, which are set again on every bind because
			// holders are reused for other rows.
			final Dress dress = dresses.get(position);
			holder.update(dress);
			// The vendors button is always shown for search results.
			holder.setVendorsButtonVisibility(true);
			holder.setFavorite(favoriteDressManager.isFavorite(dress));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDressSelected(dress);
				}
			});
			holder.setOnVendorsClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSearchVendors(dress);
				}
			});
			holder.setOnFavoriteClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFavoriteDress(dress);
				}
			});
		}

		@Override
		public int getItemCount() {
			return dresses.size();
		}
	}
}
