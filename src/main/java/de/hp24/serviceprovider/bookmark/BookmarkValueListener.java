/*
 * Reads one bookmark node once and rewrites it after a change: an existing node is deserialized
 * into a BookmarkedServiceProvider, while a missing one is built from the
 * ParcelableServiceProvider's category, name and subtitle. Either entry passes through
 * processBookmarkedServiceProvider and is then merged back into the same node. The base processing
 * flips the bookmarked flag and reports the new state to Analytics, and subclasses override that
 * step to change what gets written.
 */
package de.hp24.serviceprovider.bookmark;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.utils.Analytics;

import java.util.Map;

public class BookmarkValueListener implements ValueEventListener {

    private Context context;
    protected ParcelableServiceProvider bookmarkData;

    public BookmarkValueListener(Context context, ParcelableServiceProvider bookmarkData) {
        this.context = context;
        this.bookmarkData = bookmarkData;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists()) {
            BookmarkedServiceProvider bookmarkedServiceProvider = dataSnapshot.getValue(BookmarkedServiceProvider.class);

            processBookmarkedServiceProvider(bookmarkedServiceProvider, false);

            saveData(dataSnapshot, bookmarkedServiceProvider);
        } else {
            // A fresh entry starts with bookmarked false, so the toggle in
            // processBookmarkedServiceProvider makes a first star write true.
            BookmarkedServiceProvider bookmarkedServiceProvider = new BookmarkedServiceProvider();
            bookmarkedServiceProvider.setSelectedCategory(bookmarkData.getCategory());
            bookmarkedServiceProvider.setName(bookmarkData.getName());
            bookmarkedServiceProvider.setSubtitle(bookmarkData.getSubtitle());

            processBookmarkedServiceProvider(bookmarkedServiceProvider, true);

            saveData(dataSnapshot, bookmarkedServiceProvider);
        }
    }

    private void saveData(DataSnapshot dataSnapshot, BookmarkedServiceProvider bookmarkedServiceProvider) {
        ObjectMapper objectMapper = new ObjectMapper();
        // Converting to a map lets updateChildren merge only these keys, so children the model
        // does not declare stay in the node.
        Map<String,Object> keyValues = objectMapper.convertValue(bookmarkedServiceProvider, Map.class);
        dataSnapshot.getRef().updateChildren(keyValues);
    }

    protected void processBookmarkedServiceProvider(BookmarkedServiceProvider serviceProvider, boolean isNew) {
        // Flips the stored value, so a node read with bookmarked true is saved as false and the
        // analytics event reports false.
        serviceProvider.setBookmarked(!serviceProvider.isBookmarked());
        Analytics.with(context).sendStar(serviceProvider.isBookmarked(), serviceProvider.getSelectedCategory(), serviceProvider.getName());
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }

}
