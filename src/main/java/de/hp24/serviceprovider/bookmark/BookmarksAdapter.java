/*
 * Binds the results of a Firebase query to BookmarkViewHolder rows through FirebaseUI, inflating
 * sp_simple_list_item for each row. On every bind it fills the holder, then attaches two click
 * handlers that capture that row's DatabaseReference and model. Row taps and more-button taps are
 * forwarded to the MarkedServiceProviderListener given at construction.
 */
package de.hp24.serviceprovider.bookmark;

import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;

public class BookmarksAdapter extends FirebaseRecyclerAdapter<BookmarkedServiceProvider, BookmarkViewHolder> {

    private MarkedServiceProviderListener serviceProviderListener;

    public BookmarksAdapter(Query ref, MarkedServiceProviderListener serviceProviderListener) {
        super(BookmarkedServiceProvider.class, R.layout.sp_simple_list_item, BookmarkViewHolder.class, ref);
        this.serviceProviderListener = serviceProviderListener;
    }

    @Override
    protected void populateViewHolder(BookmarkViewHolder bookmarkViewHolder, final BookmarkedServiceProvider bookmarkedServiceProvider, final int position) {
        bookmarkViewHolder.update(bookmarkedServiceProvider);
        // The reference is taken at bind time and captured by both handlers, so a click reports
        // the node of the row that was bound last.
        final DatabaseReference ref = getRef(position);

        bookmarkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderListener.onMarkedServiceProviderClicked(ref, bookmarkedServiceProvider);
            }
        });
        bookmarkViewHolder.getMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProviderListener.onMarkedServiceProviderExtensionClicked(ref, bookmarkedServiceProvider);
            }
        });
    }

    /**
     * Receives the row's node reference along with the model, so handlers can write back to or
     * remove that node directly.
     */
    public interface MarkedServiceProviderListener {
        void onMarkedServiceProviderClicked(DatabaseReference ref, BookmarkedServiceProvider serviceProvider);

        void onMarkedServiceProviderExtensionClicked(DatabaseReference ref, BookmarkedServiceProvider serviceProvider);
    }
}
