/*
 * Shows the user's saved service providers as a list ordered by selectedCategory, fed by a
 * BookmarksAdapter on the userServiceProvider node of a given folder id. The adapter is created in
 * startWithWeddianFolderId, which may run before or after onCreateView, so both places hand it to
 * the recycler view. Swiping a row or choosing delete in the edit dialog removes its node. A tap
 * opens the provider, and the more button opens a dialog that edits the booked, bookmarked and
 * inquired state and merges it back into the node.
 */
package de.hp24.serviceprovider.bookmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import de.teldalia.hp24.R;
import de.hp24.account.WeddianFolderIdFragment;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.provider.ServiceProviderContracts;
import de.hp24.serviceprovider.user.UserServiceProviderActivity;
import de.hp24.utils.EmptyStateRecyclerView;
import de.hp24.utils.WeddianIntents;

import java.util.Map;

public class MarkedServiceProviderFragment extends Fragment implements WeddianFolderIdFragment, BookmarksAdapter.MarkedServiceProviderListener {

    /**
     * Stays null until startWithWeddianFolderId runs, and is replaced on each later call.
     */
    private BookmarksAdapter adapter;
    private EmptyStateRecyclerView recyclerView;

    public static Fragment newInstance() {
        return new MarkedServiceProviderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.empty_state_recycler_view_refresh_fragment, container, false);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is switched off because the adapter follows the query itself.
        swipeRefreshLayout.setEnabled(false);
        ((TextView) view.findViewById(R.id.emptyStateText)).setText("Hier werden deine Dienstleister angezeigt, die du favorisiert, kontaktiert oder gebucht hast.");
        recyclerView = (EmptyStateRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setEmptyView(view.findViewById(R.id.emptyState));
        recyclerView.setLayoutManager(layoutManager);
        // May still be null if no folder id has arrived yet; startWithWeddianFolderId attaches it
        // later.
        recyclerView.setAdapter(adapter);
        // Must run after recyclerView is assigned, because the touch helper attaches to it.
        initSwipeDelete();
        return view;
    }

    @Override
    public void startWithWeddianFolderId(String weddianFolderId) {
        if (adapter != null) {
            // Stops the previous adapter's listening on the old folder before a new one replaces
            // it.
            adapter.cleanup();
        }
        Query bookmarkRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://your-project-id.firebaseio.com/userServiceProvider").child(weddianFolderId).orderByChild("selectedCategory");
        adapter = new BookmarksAdapter(bookmarkRef, this);
        // The view may not exist yet, in which case onCreateView attaches the adapter instead.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleanup stops the adapter's database listening, and only another call to
        // startWithWeddianFolderId builds a fresh one.
        if (adapter != null) {
            adapter.cleanup();
        }
    }

    private void initSwipeDelete() {
        // A drag flag of 0 disables reordering, so only left and right swipes are handled.
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (adapter != null) {

                    int adapterPosition = viewHolder.getAdapterPosition();
                    DatabaseReference ref = adapter.getRef(adapterPosition);
                    // The removal reaches the adapter through its query, which drops the row, so
                    // no local notify is made here.
                    ref.removeValue();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onMarkedServiceProviderClicked(final DatabaseReference ref, final BookmarkedServiceProvider serviceProvider) {
        // The node key under the folder serves as the provider id for both screens.
        String serviceProviderId = ref.getKey();

        // Own providers open in the user's provider screen by id, and all others open in the
        // search activity through a content uri.
        if(serviceProvider.isOwn()) {
            Intent intent = new Intent(getContext(), UserServiceProviderActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("ID", serviceProviderId);
            // Own providers open in their own edit screen; the result goes to the activity under
            // request code USER_SERVICE_PROVIDER.
            getActivity().startActivityForResult(intent, WeddianIntents.RequestCode.USER_SERVICE_PROVIDER);
        } else {
            Intent intent = new Intent("de.teldalia.hp24.ACTION_VIEW_SERVICE_PROVIDER", ServiceProviderContracts.createUri(serviceProviderId), getContext(), SearchServiceProviderActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onMarkedServiceProviderExtensionClicked(final DatabaseReference ref, final BookmarkedServiceProvider serviceProvider) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Bearbeiten");

        // Inflated with no parent because the dialog supplies the container once setView is
        // called.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sp_marked_dialog, null, false);

        final CheckBox stateBooked = (CheckBox) view.findViewById(R.id.stateBooked);
        final CheckBox stateBookmarked = (CheckBox) view.findViewById(R.id.stateBookmarked);
        final CheckBox stateInquired = (CheckBox) view.findViewById(R.id.stateInquired);

        // The checkboxes start from the row's current state, with inquired using the same
        // non-empty-text rule as the row icon.
        stateBooked.setChecked(serviceProvider.isBooked());
        stateBookmarked.setChecked(serviceProvider.isBookmarked());
        stateInquired.setChecked(serviceProvider.hasInquired());

        builder.setView(view);

        builder.setNeutralButton("Löschen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ref.removeValue();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                serviceProvider.setBooked(stateBooked.isChecked());
                serviceProvider.setBookmarked(stateBookmarked.isChecked());
                // A checked box keeps an existing inquiry, so a stored text such as "X" survives,
                // and only adds the placeholder text when none exists.
                if (stateInquired.isChecked()) {
                    if (!serviceProvider.hasInquired()) {
                        BookmarkedInquiry bookmarkedInquiry = new BookmarkedInquiry();
                        bookmarkedInquiry.setInquiry("Externe Anfrage");
                        serviceProvider.setBookmarkedInquiry(bookmarkedInquiry);
                    }
                } else {
                    // Jackson writes this as a null value, which updateChildren treats as removing
                    // that child.
                    serviceProvider.setBookmarkedInquiry(null);
                }
                // Merged with updateChildren, so the children this class does not model (an own
                // provider's address, phone, mail, homepage and categories) stay.
                ref.updateChildren(new ObjectMapper().convertValue(serviceProvider, Map.class));
            }
        });

        builder.show();
    }
}
