/*
 * Lists the checklists stored under one folder id, ordered by name, and routes every list action.
 * A tap opens that checklist's checkpoints, while the edit button and the add menu item open
 * ChecklistItemDialog, whose result is written back here. The folder id comes from the fragment
 * arguments and fixes checklistRef in onCreate; the adapter query, new-node pushes and deletion
 * all build on it. The adapter is rebuilt when authentication changes. The dialog gets its
 * callback in onAttachFragment rather than at creation, so it keeps working after the fragment
 * manager recreates it.
 */
package de.hp24.weddianfolder.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.signin.FirebaseFragment;
import de.hp24.utils.Analytics;
import de.hp24.utils.EmptyStateRecyclerView;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.OnEditFinished;
import de.hp24.utils.ToolbarFragment;
import de.hp24.utils.list.EditableListItemListener;
import de.hp24.utils.list.ListItemSelectedListener;

public class ChecklistListFragment extends ToolbarFragment implements FirebaseFragment, EditableListItemListener<FirebaseItem<Checklist>>, ListItemSelectedListener<FirebaseItem<Checklist>> {

    /**
     * Argument key under which create stores the folder id for onCreate.
     */
    private static final String WEDDIAN_FOLDER_ID = "weddianFolderId";

    private String weddianFolderId;
    private FirebaseUser currentUser;
    private EmptyStateRecyclerView recyclerView;
    private ChecklistListAdapter adapter;
    private DatabaseReference checklistRef;

    public ChecklistListFragment() {
        super(R.menu.checklist_menu);
    }

    public static ChecklistListFragment create(String weddianFolderId) {
        Bundle args = new Bundle();
        args.putString(WEDDIAN_FOLDER_ID, weddianFolderId);

        ChecklistListFragment fragment = new ChecklistListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.weddianFolderId = getArguments().getString(WEDDIAN_FOLDER_ID);
        // The folder's checklists are the children of its id under the checklist root, and every
        // query, push and update in this fragment works below this node.
        this.checklistRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example/checklist").child(weddianFolderId);
        // The user is read once here, and checklists created later are marked with this uid.
        this.currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.toolbar_emptystate_recyclerview, container, false);

        recyclerView = (EmptyStateRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyState));
        TextView emptyStateText = (TextView) rootView.findViewById(R.id.emptyStateText);
        // The null check lets the layout leave out the text view.
        if (emptyStateText != null) {
            emptyStateText.setText(R.string.empty_state_checklist);
        }

        createAndInitAdapter();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("Checklisten");
    }

    private void createAndInitAdapter() {
        // The old adapter is cleaned up first, so its database listener stops before the
        // replacement starts its own query.
        if (adapter != null) {
            adapter.cleanup();
        }
        // The fragment serves as both the selection listener and the edit listener, and the query
        // orders children by their name value.
        adapter = new ChecklistListAdapter(Checklist.class, R.layout.checklist_list_item, ChecklistListViewHolder.class, checklistRef.orderByChild("name"), this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's Firebase listener. An adapter replaced in createAndInitAdapter is
        // cleaned up there.
        adapter.cleanup();
    }

    private void showEditDialog(FirebaseItem<Checklist> firebaseItem) {
        ChecklistItemDialog dialog = new ChecklistItemDialog();
        if (firebaseItem != null) {
            dialog.setChecklist(firebaseItem.getItem(), firebaseItem.getRef());
        }
        // Showing the dialog through the child fragment manager makes this fragment its parent,
        // which routes it through onAttachFragment below.
        dialog.show(getChildFragmentManager(), "checklist");
    }

    /**
     * Called for the dialog this fragment shows, also when the fragment manager recreates it after
     * a rotation, so the dialog always reports back here.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof ChecklistItemDialog) {
            attachDialog((ChecklistItemDialog) childFragment);
        }
    }

    private void attachDialog(ChecklistItemDialog dialog) {
        dialog.setOnEditFinished(new OnEditFinished<Checklist>() {
            @Override
            public void onEditFinished(Checklist checklist, DatabaseReference ref) {
                // Empty names are rejected with a toast and nothing is written. This includes
                // names of only spaces, because the dialog trims them.
                if (TextUtils.isEmpty(checklist.getName())) {
                    Toast.makeText(getContext(), "Keinen Namen eingegeben", Toast.LENGTH_SHORT).show();
                } else if (ref == null) {
                    // A null ref means the checklist is new: it gets the creator's uid and a
                    // generated key via push, and an analytics event records its name.
                    checklist.setCreatedBy(currentUser.getUid());
                    checklistRef.push().setValue(checklist);
                    Analytics.with(getContext()).sendContentCreated("ownChecklist", checklist.getName());
                } else {
                    // setValue replaces the whole node with the edited object.
                    ref.setValue(checklist);
                }
            }

            @Override
            public void onDelete(Checklist checklist, DatabaseReference ref) {
                deleteChecklist(ref);
            }
        });
    }

    private void deleteChecklist(DatabaseReference ref) {
        // Checkpoints live in a separate tree keyed by folder id and checklist key, so they are
        // removed there as well as the checklist node itself, as two separate writes.
        DatabaseReference checkpointsRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example/checkpoints").child(weddianFolderId).child(ref.getKey());
        checkpointsRef.removeValue();
        ref.removeValue();
    }

    @Override
    public void onAuthenticationUpdated(FirebaseUser authData) {
        // Rebuilding gives the list a fresh query after the sign-in state changes.
        createAndInitAdapter();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.action_add:
                // The null ref makes this a creation dialog: it shows no delete button, and save
                // goes through the push branch in attachDialog.
                showEditDialog(new FirebaseItem<>(new Checklist(), null));
                result = true;
                break;
        }

        return result;
    }

    @Override
    public void onListItemSelected(FirebaseItem<Checklist> item) {
        Intent intent = new Intent(getContext(), CheckpointActivity.class);
        // CheckpointActivity reads the CHECKLIST_ID extra to build its fragment.
        intent.putExtra("CHECKLIST_ID", item.getRef().getKey());
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        startActivity(intent);
    }

    @Override
    public void onEditItem(FirebaseItem<Checklist> item) {
        showEditDialog(item);
    }
}
