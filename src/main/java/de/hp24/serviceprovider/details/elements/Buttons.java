/*
 * Item holding the bookmark and inquiry flags for a provider, filled from a Firebase value
 * listener: each data change sets both flags and notifies observers so a watching view can redraw.
 */
package de.hp24.serviceprovider.details.elements;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.hp24.serviceprovider.bookmark.BookmarkedServiceProvider;
import de.hp24.serviceprovider.data.SimpleServiceProvider;

public class Buttons extends BaseElement implements ValueEventListener {

    /**
     * Both flags start false until the first data change arrives.
     */
    private boolean bookmarked;
    private boolean inquired;

    public Buttons(SimpleServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isInquired() {
        return inquired;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing snapshot means no stored record, so both flags reset to false.
        if(dataSnapshot.exists()) {
            BookmarkedServiceProvider bookmarkedServiceProvider = dataSnapshot.getValue(BookmarkedServiceProvider.class);
            updateButton(bookmarkedServiceProvider.isBookmarked(), bookmarkedServiceProvider.hasInquired());
        } else {
            updateButton(false, false);
        }
    }

    private void updateButton(boolean bookmarked, boolean inquired) {
        this.bookmarked = bookmarked;
        this.inquired = inquired;
        // setChanged is required here; without it notifyObservers sends nothing to observers.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
