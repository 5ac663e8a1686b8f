/*
 * Base screen for wedding dress lists that carries out the dress actions: opening a dress gallery,
 * searching vendors by dress id, and toggling a dress in the signed-in user's favorites under
 * weddingDress/<uid>/favorites in the Firebase Realtime Database. While the activity is started, a
 * FavoriteDressManager listens to that favorites node. Removing a favorite offers an undo snackbar
 * that writes the removed value back. Adding one shows a privacy note until the user confirms it
 * once. Without a signed-in user both references stay null and favoriting only shows a toast.
 */
package de.hp24.weddingdress;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.utils.Analytics;
import de.hp24.utils.IgnoreOnCancelledListener;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.ToolbarActivity;
import de.hp24.weddianfolder.budget.UndoHandler;

public class BaseWeddingDressActivity extends ToolbarActivity implements DressActionListener {

	protected CoordinatorLayout coordinatorLayout;
	protected DatabaseReference weddingDressUserRef;
	protected DatabaseReference dressFavoriteRef;
	/**
	 * Created in onCreate and fed by the favorites listener between onStart and onStop.
	 */
	protected FavoriteDressManager favoriteDressManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycler_view_with_loader);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		favoriteDressManager = new FavoriteDressManager();

		// The user is read only here, so signing in later does not set the references for this
		// activity instance.
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if (user != null) {
			weddingDressUserRef = FirebaseDatabase.getInstance().getReference("weddingDress").child(user.getUid());
			dressFavoriteRef = weddingDressUserRef.child("favorites");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (dressFavoriteRef != null) {
			// Reset before attaching, because attaching a child listener delivers an added event
			// for every existing favorite again.
			favoriteDressManager.resetData();
			dressFavoriteRef.addChildEventListener(favoriteDressManager);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Detached on stop, so favorites updates are not received while the activity is stopped.
		if (dressFavoriteRef != null && favoriteDressManager != null) {
			dressFavoriteRef.removeEventListener(favoriteDressManager);
		}
	}

	@Override
	public void onDressSelected(Dress weddingDress) {
		// Each action first dismisses a pending undo snackbar, so it no longer offers undo once
		// the user moves on.
		dismissUndoSnackbar();
		Intent intent = new Intent(this, WeddingDressGallery.class);
		intent.putExtra("dress", weddingDress);
		startActivity(intent);
		Analytics.with(this).sendWeddingDressEvent("dress-selected", weddingDress.getDressId());
	}

	@Override
	public void onSearchVendors(Dress weddingDress) {
		dismissUndoSnackbar();
		Intent intent = new Intent(this, SearchServiceProviderActivity.class);
		intent.setAction("viewByDressId");
		intent.putExtra("dressId", weddingDress.getDressId());
		startActivity(intent);
		Analytics.with(this).sendWeddingDressEvent("search-vendors", weddingDress.getDressId());
	}

	@Override
	public void onFavoriteDress(final Dress weddingDress) {
		dismissUndoSnackbar();

		if (dressFavoriteRef != null) {
			// A single read decides the toggle: an existing entry is removed, and a missing one is
			// written with the whole Dress object.
			dressFavoriteRef.child(weddingDress.getDressId()).addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					if (dataSnapshot.exists()) {
						// Key and value are captured before removal so undo can write the same
						// value back under the same key.
						final String key = dataSnapshot.getKey();
						final Object previousValue = dataSnapshot.getValue();
						Analytics.with(BaseWeddingDressActivity.this).sendWeddingDressEvent("dress-unfavored", weddingDress.getDressId());
						// The undo snackbar appears only after the removal reports success.
						dataSnapshot.getRef().removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
							@Override
							public void onSuccess(Void aVoid) {
								showUndoSnackbar(new UndoHandler() {
									@Override
									public void undo() {
										dressFavoriteRef.child(key).setValue(previousValue);
									}
								});
							}
						});
					} else {
						// The privacy note is shown before the first write of a new favorite.
						notifyAboutPrivacy();
						dataSnapshot.getRef().setValue(weddingDress);
						Analytics.with(BaseWeddingDressActivity.this).sendWeddingDressEvent("dress-favorite", weddingDress.getDressId());
					}
				}
			});
		} else {
			Toast.makeText(this, R.string.please_create_account_favorites, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The note stays up until dismissed. Only tapping OK stores the preference flag, so if it goes
	 * away any other way it appears again on the next added favorite.
	 */
	private void notifyAboutPrivacy() {
		boolean userKnowsAboutPrivacy = PreferencesUtils.getPreference(this, "internal_wedding_dress_favorites", false);
		if (!userKnowsAboutPrivacy) {
			final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Deine Brautkleider-Favoriten sind nur für dich sichtbar.", Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction("OK", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					snackbar.dismiss();
					PreferencesUtils.setPreference(BaseWeddingDressActivity.this, "internal_wedding_dress_favorites", true);
				}
			});
			snackbar.show();
		}
	}

	/**
	 * Holds the current undo snackbar so a later action or a new removal can dismiss it; only one
	 * is shown at a time.
	 */
	private Snackbar undoSnackbar;

	private void showUndoSnackbar(final UndoHandler undoHandler) {
		dismissUndoSnackbar();
		// Shown for 5000 ms with fixed German texts; the action runs the given undo handler.
		undoSnackbar = Snackbar.make(coordinatorLayout, "Aus Favoriten entfernt", 5000).setAction("Rückgängig", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				undoHandler.undo();
			}
		});
		undoSnackbar.show();
	}

	private void dismissUndoSnackbar() {
		if (undoSnackbar != null && undoSnackbar.isShown()) {
			undoSnackbar.dismiss();
		}
	}
}
