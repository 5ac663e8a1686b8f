/*
 * Mirrors a set of dress ids from database child events, so views can ask whether a dress is a
 * favourite. Each add, change or removal of a child updates the set by its key and then notifies
 * observers so they can redraw. resetData empties the set and notifies observers in the same way.
 */
package de.hp24.weddingdress;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

/**
 * Keeps the ids of the user's favourite dresses, listening on weddingDress/{uid}/favorites, whose
 * keys are the dress ids. Tells its observers after every change.
 */
public class FavoriteDressManager extends Observable implements ChildEventListener {

	private Set<String> favoriteDressIds = new HashSet<>();

	public FavoriteDressManager() {
	}

	public void resetData() {
		favoriteDressIds.clear();
		changed();
	}

	public boolean isFavorite(Dress dress) {
		return favoriteDressIds.contains(dress.getDressId());
	}

	@Override
	public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
		favoriteDressIds.add(dataSnapshot.getKey());
		changed();
	}

	@Override
	public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
		// A changed child keeps its key, so adding it again leaves the set as it was; observers
		// are still notified.
		favoriteDressIds.add(dataSnapshot.getKey());
		changed();
	}

	@Override
	public void onChildRemoved(DataSnapshot dataSnapshot) {
		favoriteDressIds.remove(dataSnapshot.getKey());
		changed();
	}

	/**
	 * Moves and cancellation leave the set unchanged and notify nobody.
	 */
	@Override
	public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
	}

	@Override
	public void onCancelled(DatabaseError databaseError) {
	}

	/**
	 * setChanged must come first, because Observable.notifyObservers does nothing unless the
	 * changed flag is set.
	 */
	private void changed() {
		setChanged();
		notifyObservers();
	}
}
