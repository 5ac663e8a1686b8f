/*
 * Shows one folder's guest list. create stores the folder id in the arguments and onCreate reads
 * it back. onCreateView builds a live FirebaseUI adapter over guestlist/{folder}/guests ordered by
 * last name and binds each row with GuestViewHolder. A row click passes that guest's reference to
 * GuestEditActivity, and the add action opens the same editor without one. The adapter is rebuilt
 * with each view and cleaned up in onDestroyView.
 */
package de.hp24.weddianfolder.guestlist.guests;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.DividerItemDecoration;
import de.hp24.weddianfolder.GuestFormatter;
import de.hp24.weddianfolder.guestlist.Guest;

/**
 * Lists the guests of one folder's guest list, ordered by last name; tapping a row opens the guest
 * editor and the menu opens the editor for a new guest.
 */
public class GuestlistFragment extends Fragment {

    /**
     * Key of the fragment argument; the editor intent uses the separate key "WEDDIAN_FOLDER_ID".
     */
    private static final String WEDDIAN_FOLDER_ID = "weddianFolderId";

    private String weddianFolderId;
    private FirebaseRecyclerAdapter<Guest, GuestViewHolder> adapter;

    /**
     * Use this factory rather than the bare constructor: without arguments, getArguments() returns
     * null in onCreate and reading the id throws.
     */
    public static GuestlistFragment create(String weddianFolderId) {
        Bundle args = new Bundle();
        args.putString(WEDDIAN_FOLDER_ID, weddianFolderId);

        GuestlistFragment fragment = new GuestlistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        weddianFolderId = getArguments().getString(WEDDIAN_FOLDER_ID);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.guestlist_guest_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // A null reference adds no "guestRef" extra, which opens the editor for a new guest.
            openGuestEditor(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openGuestEditor(DatabaseReference guestRef) {
        Intent intent = new Intent(getActivity(), GuestEditActivity.class);
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        if (guestRef != null) {
            // Passed as the node's full URL so the receiver can rebuild it with
            // getReferenceFromUrl.
            intent.putExtra("guestRef", guestRef.toString());
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_recycler_view_with_loader, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        View progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DatabaseReference guestsRef = FirebaseDatabase.getInstance().getReference("guestlist").child(weddianFolderId).child("guests");
        // FirebaseUI creates GuestViewHolder from its class, so that class must stay public and
        // static with a View constructor. Guests without a lastName sort before the others.
        adapter = new FirebaseRecyclerAdapter<Guest, GuestViewHolder>(Guest.class, R.layout.guestlist_guest_item, GuestViewHolder.class, guestsRef.orderByChild("lastName")) {
            @Override
            protected void populateViewHolder(GuestViewHolder viewHolder, Guest guest, int position) {
                viewHolder.update(guest);
                // Holders are recycled, so the click listener is set again on each bind with the
                // reference of the row's current position.
                final DatabaseReference ref = getRef(position);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGuestEditor(ref);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider));
        // The loader is hidden at once, without waiting for data, so an empty guest list shows a
        // blank list.
        progressBar.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cleanup detaches the adapter's database listener; a new adapter is built in each
        // onCreateView.
        if (adapter != null) {
            adapter.cleanup();
        }
    }

    /**
     * One guest row: the name and, if set, the guest type.
     */
    public static class GuestViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView guestType;

        /**
         * FirebaseUI calls this public View constructor by reflection.
         */
        public GuestViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.guestName);
            guestType = itemView.findViewById(R.id.guestType);
        }

        public void update(Guest guest) {
            name.setText(GuestFormatter.getGuestName(guest));
            guestType.setText(guest.getGuestType());
            // For example, a type of "" or null hides the line, so the row shows only the name.
            guestType.setVisibility(TextUtils.isEmpty(guest.getGuestType()) ? View.GONE : View.VISIBLE);
        }
    }
}
