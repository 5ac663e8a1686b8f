/*
 * Form screen for creating or editing a user's own service provider within a folder. onCreate
 * starts an asynchronous load of category labels into a spinner. When the intent action is
 * ACTION_VIEW, the entry at the "ID" extra is read once, and text watchers are then bound to it;
 * otherwise they are bound to a fresh empty provider. Saving, from the OK button or the send menu
 * item, requires a name. It writes the provider as a map under the folder, at the existing id or a
 * newly pushed key, and returns id, name, subtitle and category as result extras. The category
 * load and the entry load finish in either order, so both paths try to set the spinner selection.
 */
package de.hp24.serviceprovider.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.reviews.AddReviewActivity;
import de.hp24.utils.Analytics;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.IntentHelper;
import de.hp24.utils.IntentHelper.UrlType;
import de.hp24.utils.SimpleTextWatcher;
import de.hp24.utils.WeddianIntents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class UserServiceProviderActivity extends BaseWeddianFolderActivity {

	/**
	 * Label used when no category list exists at all, and returned by getServiceProviderCategory
	 * when the provider has no category.
	 */
	public static final String UNKNOWN_CATEGORY = "unbekannt";
	private Spinner categorySpinner;
	/**
	 * Category key from the intent; it is matched against category node keys to find
	 * preferredCategoryLabel, which then takes precedence over the provider's stored category.
	 */
	private String preferredCategoryId;
	private String preferredCategoryLabel;
	private String serviceProviderId;
	/**
	 * Starts empty so a new entry can be typed in; in edit mode it is replaced by the loaded entry
	 * before the watchers are created, so the watchers write into whichever object is current at
	 * that time.
	 */
	private UserServiceProvider serviceProvider = new UserServiceProvider();
	private ProgressDialog dialog;
	private List<SimpleTextWatcher> simpleTextWatchers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_service_provider);

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSendRequest();
            }
        });

		categorySpinner = (Spinner) findViewById(R.id.category);
		preferredCategoryId = getIntent().getStringExtra("PREFERRED_CATEGORY_ID");
        // Asynchronous: the spinner stays without an adapter until the category snapshot arrives.
        loadCategories();

		setupToolbar("Eigener Dienstleister", null);

	}

	@Override
	protected void onStartWithWeddianFolderId(String weddianFolderId) {
		// Called on every start; the form is set up once per folder, so unsaved edits stay.
		if (weddianFolderId.equals(this.weddianFolderId)) {
			return;
		}
		super.onStartWithWeddianFolderId(weddianFolderId);
		// Edit mode: the form stays hidden behind a loader until the stored entry arrives.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			final View contentView = findViewById(R.id.content);
			contentView.setVisibility(View.GONE);
			final View progressLoader = findViewById(R.id.loaderProgress);
			progressLoader.setVisibility(View.VISIBLE);
			serviceProviderId = getIntent().getStringExtra("ID");
			// The entry lives under the folder's node at the id passed in the ID extra and is read
			// only once, not observed.
			DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-db.example/userServiceProvider").child(weddianFolderId).child(serviceProviderId);
			ref.addListenerForSingleValueEvent(new ValueEventListener() {

				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					hideProgress(progressLoader);
					// getValue yields null when nothing is stored at the path, and
					// updateServiceProvider then keeps the current object.
					updateServiceProvider(dataSnapshot.getValue(UserServiceProvider.class));
					// A null adapter means "reuse the spinner's adapter"; if the categories have
					// not loaded yet, nothing is selected here, and initCategorySelectlist does it
					// later.
					updateSelectedCategory(null);
					findViewById(R.id.buttonBar).setVisibility(View.VISIBLE);
					// Watchers are built here, after the replacement, so they bind to the loaded
					// object rather than the empty initial one.
					updateFields(contentView);
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {
					hideProgress(progressLoader);
					Toast.makeText(UserServiceProviderActivity.this, "Dienstleister konnte nicht geladen werden.", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		} else {
			initWatchers();
		}
	}

	/**
	 * Accepts either a loader View (hidden) or a ProgressDialog (dismissed); null and other types
	 * are ignored.
	 */
	private void hideProgress(Object progressDialog) {
		if (progressDialog != null) {
			if (progressDialog instanceof View) {
				((View) progressDialog).setVisibility(View.GONE);
			} else if (progressDialog instanceof ProgressDialog) {
				((ProgressDialog) progressDialog).dismiss();
			}
		}
	}

	/**
	 * Phone and e-mail buttons are enabled only for non-empty values; their handlers keep the
	 * provider object current at this moment.
	 */
	private void updateFields(View contentView) {
		initWatchers();
		for (SimpleTextWatcher simpleTextWatcher : simpleTextWatchers) {
			simpleTextWatcher.updateView();
		}
		Button buttonPhone =  (Button) findViewById(R.id.buttonPhone);
		Button buttonEmail =  (Button) findViewById(R.id.buttonEmail);
        Button buttonReview =  (Button) findViewById(R.id.buttonReview);
		buttonPhone.setEnabled(!TextUtils.isEmpty(serviceProvider.getPhone()));
		buttonEmail.setEnabled(!TextUtils.isEmpty(serviceProvider.getMail()));
		buttonPhone.setOnClickListener(new UrlActivityClickHandler(this, serviceProvider, UrlType.PHONE));
		buttonEmail.setOnClickListener(new UrlActivityClickHandler(this, serviceProvider, UrlType.EMAIL));
		buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewServiceProvider();
            }
        });
		contentView.setVisibility(View.VISIBLE);
	}

	private void loadCategories() {
		DatabaseReference categoryRef = FirebaseDatabase.getInstance().getReference("serviceProvider/category");

		categoryRef.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// The TreeSet sorts labels and drops duplicates, e.g. "Catering", "Band",
				// "Catering" gives the list [Band, Catering].
				if (dataSnapshot.exists()) {
					Set<String> categories = new TreeSet<>();
					for (DataSnapshot category : dataSnapshot.getChildren()) {
						String label = category.child("label").getValue(String.class);
						if (category.getKey().equals(preferredCategoryId)) {
							preferredCategoryLabel = label;
						}
						categories.add(label);

					}
					initCategorySelectlist(new ArrayList<String>(categories));
				} else if (serviceProvider != null && serviceProvider.getCategories() != null) {
                    initCategorySelectlist(new ArrayList<String>(serviceProvider.getCategories()));
                } else {
                    initCategorySelectlist(Collections.singletonList(UNKNOWN_CATEGORY));
                }
			}
		});
	}

	private void initCategorySelectlist(List<String> categories) {
		SpinnerAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, categories);
        updateServiceProvider(serviceProvider);
		updateSelectedCategory(adapter);
	}

	/**
	 * Selection precedence is the preferred label, then the provider's first category (or
	 * UNKNOWN_CATEGORY). E.g. with adapter [Band, Catering, Fotograf] and category "Catering",
	 * position 1 is selected. A label not in the adapter leaves the selection unchanged.
	 */
	private synchronized void  updateSelectedCategory(SpinnerAdapter adapter) {
		if (adapter != null) {
            categorySpinner.setAdapter(adapter);
        }
		if (categorySpinner.getAdapter() != null) {
			String myCategory = null;
			if (preferredCategoryLabel != null) {
				myCategory = preferredCategoryLabel;
			} else if (serviceProvider != null){
                myCategory = getServiceProviderCategory();
            }

            if (myCategory != null) {
                adapter = categorySpinner.getAdapter();
                for (int x = 0; x < adapter.getCount(); x++) {
                    if (myCategory.equals(adapter.getItem(x))) {
                        categorySpinner.setSelection(x);
						return;
                    }
                }
            }
		}
	}

	/**
	 * Null is ignored so a missing entry never clears the form's model.
	 */
	private void updateServiceProvider(UserServiceProvider serviceProvider) {
		if (serviceProvider != null) {
			this.serviceProvider = serviceProvider;
		}
	}

	@Override
	protected void setupToolbar(String title, String subTitle) {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if  (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setTitle(title);
			supportActionBar.setSubtitle(subTitle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.simple_send_menu, menu);
		initOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// Up navigation finishes without saving; RESULT_OK is set only by finishAndReturnData.
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		} else {
            handled = super.onOptionsItemSelected(item);
        }
		return handled;
	}

	private void initOptionsMenu(Menu optionsMenu) {
		optionsMenu.findItem(R.id.action_send).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener () {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				validateAndSendRequest();
				return true;
			}
		});
	}

	/**
	 * Each watcher links one input view to the named property of the provider object current at
	 * call time; every call builds a fresh list.
	 */
	private void initWatchers() {
		simpleTextWatchers = new ArrayList<SimpleTextWatcher>();
		simpleTextWatchers.add(SimpleTextWatcher.init(findViewById(R.id.name), serviceProvider, "name"));
		simpleTextWatchers.add(SimpleTextWatcher.init(findViewById(R.id.street), serviceProvider, "street"));
		simpleTextWatchers.add(SimpleTextWatcher.init(findViewById(R.id.zip), serviceProvider, "zip"));
		simpleTextWatchers.add(SimpleTextWatcher.init(findViewById(R.id.city), serviceProvider, "city"));
		simpleTextWatchers.add(SimpleTextWatcher.init(findViewById(R.id.phone), serviceProvider, "phone"));
		simpleTextWatchers.add(SimpleTextWatcher.init(findViewById(R.id.mail), serviceProvider, "mail"));
		simpleTextWatchers.add(SimpleTextWatcher.init(findViewById(R.id.homepage), serviceProvider, "homepage"));
	}

	@Override
	protected void onStart() {
		super.onStart();
        Analytics.with(this).sendOwnServiceProvider();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses a save dialog still showing when the activity stops.
		hideDialog();
	}

	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
 	}

	/**
	 * Only the name is mandatory; the spinner's selected label overwrites the provider's
	 * categories with a one-element list before writing.
	 */
	protected void validateAndSendRequest() {
		if (!TextUtils.isEmpty(serviceProvider.getName())) {
			dialog = new ProgressDialog(this);
			dialog.setTitle(R.string.service_provider_progress_tile);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the dialog stays until the write completes or fails.
			dialog.setCancelable(false);
			dialog.show();
			final String categoryName = (String) categorySpinner.getSelectedItem();
			serviceProvider.setCategories(Collections.singletonList(categoryName));
			DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-db.example/userServiceProvider").child(weddianFolderId);
			final DatabaseReference userServiceProvider;
			// An existing id updates that entry in place, while push() creates a new unique key
			// for a new entry.
			if (serviceProviderId != null) {
				userServiceProvider = ref.child(serviceProviderId);
			} else {
				userServiceProvider = ref.push();
			}
			ObjectMapper mapper = new ObjectMapper();
			// Jackson turns the bean's properties into a map, and updateChildren writes only those
			// keys under the entry node.
			Map<String, Object> map = mapper.convertValue(serviceProvider, Map.class);
			userServiceProvider.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					if (task.isSuccessful()) {
						finishAndReturnData(userServiceProvider.getKey());
					} else {
						// On failure the activity stays open with the form intact so the user can
						// retry.
						hideDialog();
						Toast.makeText(UserServiceProviderActivity.this, "Speichern fehlgeschlagen.", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			Toast.makeText(this, "Gib bitte mindestens einen Namen ein.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The caller receives the database key as ID along with name, subtitle and category for
	 * display.
	 */
	private void finishAndReturnData(String id) {
        Analytics.with(this).sendServiceProviderCreated(serviceProvider.getName());
		Intent result = new Intent();
		result.putExtra("ID", id);
		result.putExtra("NAME", serviceProvider.getName());
		result.putExtra("SUBTITLE", createSubtitle(serviceProvider));
		result.putExtra("CATEGORY", getServiceProviderCategory());
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Takes the first element of the categories collection, or UNKNOWN_CATEGORY when it is null or
	 * empty.
	 */
	private String getServiceProviderCategory() {
		return (serviceProvider != null && serviceProvider.getCategories() != null && !serviceProvider.getCategories().isEmpty()) ? serviceProvider.getCategories().iterator().next() : UNKNOWN_CATEGORY;
	}

	/**
	 * Joins street, zip and city. "Hauptstr. 1", "12345" and "Berlin" give "Hauptstr. 1, 12345
	 * Berlin", while zip and city alone give "12345, Berlin". A comma is added before the city
	 * only if none is present yet. The phone is used only when all three are empty, the mail only
	 * when the phone is empty too, and otherwise the result is "".
	 */
	private String createSubtitle(UserServiceProvider userServiceProvider) {
		StringBuilder result = new StringBuilder();
		if (!TextUtils.isEmpty(userServiceProvider.getStreet())) {
			result.append(userServiceProvider.getStreet());
		}
		if (!TextUtils.isEmpty(userServiceProvider.getZip())) {
			if (result.length() != 0) {
				result.append(", ");
			}
			result.append(userServiceProvider.getZip());
		}
		if (!TextUtils.isEmpty(userServiceProvider.getCity())) {
			if (result.length() != 0) {
				if (!result.toString().contains(",")) {
					result.append(",");
				}
				result.append(" ");
			}
			result.append(userServiceProvider.getCity());
		}
		if (result.length() == 0 && !TextUtils.isEmpty(userServiceProvider.getPhone())) {
			result.append("Tel. ").append(userServiceProvider.getPhone());
		}
		if (result.length() == 0 && !TextUtils.isEmpty(userServiceProvider.getMail())) {
			result.append(userServiceProvider.getMail());
		}
		return result.toString();
	}

	public void reviewServiceProvider() {
		// Only a stored entry, one with serviceProviderId set on the ACTION_VIEW path, can be
		// reviewed; a new unsaved entry is ignored.
		if (serviceProviderId != null && serviceProvider != null) {
			Intent intent = new Intent(this, AddReviewActivity.class);
			IntentHelper.initIntentWithServiceProvider(intent, serviceProviderId, serviceProvider.getName(), getServiceProviderCategory());
			intent.putExtra("OWN_SERVICE_PROVIDER", true);
			startActivityForResult(intent, WeddianIntents.RequestCode.REVIEW);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code REVIEW matches the review started in reviewServiceProvider.
		if (requestCode == WeddianIntents.RequestCode.REVIEW && resultCode == RESULT_OK) {
			// Other request codes and non-OK results go to the superclass unchanged.
			Toast.makeText(this, "Bewertung gesendet", Toast.LENGTH_SHORT).show();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
