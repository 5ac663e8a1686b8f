/*
 * Pairs a value with its database reference; getKey reads the key through ref.getRef(), so ref
 * must be set before getKey is called.
 */
package de.hp24.utils;

import com.google.firebase.database.DatabaseReference;

public class FirebaseItem<T> {

	private T item;
	private DatabaseReference ref;

	public FirebaseItem(T item, DatabaseReference ref) {
		this.item = item;
		this.ref = ref;
	}

	public String getKey() {
		return ref.getRef().getKey();
	}

	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	public DatabaseReference getRef() {
		return ref;
	}

	public void setRef(DatabaseReference ref) {
		this.ref = ref;
	}
}
