/*
 * Shows the checkpoints of one checklist as a list and lets the user add, edit, check off and
 * delete them in the Firebase Realtime Database. The two ids passed to create() pick the folder
 * and checklist, and onCreate turns them into references, so the fragment must be built through
 * create(). The adapter reads from checkpointsRef and calls this fragment back for row taps and
 * checkbox toggles. An observer on the adapter recounts after every list change and writes the
 * checked/total counts onto the checklist. Editing goes through CheckpointItemDialog, which is
 * wired back in onAttachFragment and reports to onEditFinished or onDelete.
 */
package de.hp24.weddianfolder.checklist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.signin.FirebaseConstants;
import de.hp24.signin.FirebaseFragment;
import de.hp24.utils.Analytics;
import de.hp24.utils.EmptyStateRecyclerView;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.OnEditFinished;
import de.hp24.utils.ToolbarFragment;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.HashMap;
import java.util.Map;

public class CheckpointFragment extends ToolbarFragment implements FirebaseFragment, OnEditFinished<CheckpointDataModel>, ListItemSelectedListener<FirebaseItem<Checkpoint>>, CheckpointChecked<FirebaseItem<Checkpoint>> {

    /**
     * Argument keys shared by create() and onCreate; both must use the same strings.
     */
    private static final String WEDDIAN_FOLDER_ID = "weddianFolderId";
    private static final String CHECKLIST_ID = "checklistId";
    private EmptyStateRecyclerView recyclerView;
    private CheckpointAdapter adapter;
    /**
     * Node holding this checklist's checkpoints, at checkpoints/<folderId>/<checklistId>.
     */
    private DatabaseReference checkpointsRef;
    /**
     * The checklist's own node at checklist/<folderId>/<checklistId>, read once for the title and
     * parent of progressRef.
     */
    private DatabaseReference checklistRef;
    private DatabaseReference progressRef;
    private FirebaseAuth firebaseAuth;

    /**
     * Passes the menu resource to ToolbarFragment; its add item is handled in onMenuItemClick.
     */
    public CheckpointFragment() {
        super(R.menu.checkpoint_menu);
    }

    public static CheckpointFragment create(String weddianFolderId, String checklistId) {
        Bundle args = new Bundle();
        args.putString(WEDDIAN_FOLDER_ID, weddianFolderId);
        args.putString(CHECKLIST_ID, checklistId);
        CheckpointFragment fragment = new CheckpointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was not built with create(), so these lines would
        // then throw.
        String weddianFolderId = getArguments().getString(WEDDIAN_FOLDER_ID);
        String checklistId = getArguments().getString(CHECKLIST_ID);
        checkpointsRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://your-project-id.firebaseio.com/checkpoints").child(weddianFolderId).child(checklistId);
        checklistRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://your-project-id.firebaseio.com/checklist").child(weddianFolderId).child(checklistId);
        // Progress lives under the checklist rather than the checkpoints, so it can be read
        // without loading every checkpoint.
        progressRef = checklistRef.child("progress");
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.toolbar_emptystate_recyclerview, container, false);

        recyclerView = (EmptyStateRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyState));
        TextView emptyStateText = (TextView) rootView.findViewById(R.id.emptyStateText);
        if (emptyStateText != null) {
            emptyStateText.setText(R.string.empty_state_checkpoint);
        }
        // Must run after recyclerView is assigned, because the adapter is set on it straight away.
        createAndInitAdapter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A single read is enough, since only the checklist name is needed for the toolbar title.
        checklistRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(getActivity()) {
            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                Checklist checklist = dataSnapshot.getValue(Checklist.class);
                setTitle(checklist.getName());
            }

        });
    }

    /**
     * Also runs on every authentication update, so an existing adapter is cleaned up before a new
     * one replaces it.
     */
    private void createAndInitAdapter() {
        if (adapter != null) {
            adapter.cleanup();
        }
        // This fragment is passed in twice, once for each of its roles as row selection listener
        // and checkbox listener.
        adapter = new CheckpointAdapter(Checkpoint.class, R.layout.checkpoint_list_item, CheckpointViewHolder.class, checkpointsRef, this, this);
        recyclerView.setAdapter(adapter);

        // Insertions, removals and changes all trigger a recount, so the stored progress always
        // matches the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            // Recalculates the checked/total counts and stores them on the checklist
            private void updateProgress() {
                // Example: five rows with two checked give Progress(5, 2); an empty list writes
                // Progress(0, 0).
                int total = adapter.getItemCount();
                int checkedNumber = 0;
                for (int x = 0; x < total; x++) {
                    Checkpoint adapterItem = adapter.getItem(x);
                    if (adapterItem.isChecked()) {
                        checkedNumber++;
                    }
                }
                Progress progress = new Progress(total, checkedNumber);
                // setValue replaces the whole progress node each time rather than patching single
                // counts.
                progressRef.setValue(progress);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateProgress();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateProgress();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateProgress();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleans up the adapter when the fragment goes away, matching the cleanup done before each
        // rebuild.
        adapter.cleanup();
    }

    private void showEditDialog(FirebaseItem<Checkpoint> firebaseItem) {
        // A null ref from the add action makes the dialog treat the checkpoint as new.
        CheckpointItemDialog dialog = CheckpointItemDialog.getInstance(firebaseItem.getItem(), firebaseItem.getRef());
        dialog.show(getChildFragmentManager(), "checklist");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Runs whenever the dialog attaches, including when the system recreates it, so the
        // callback is restored each time.
        if (childFragment instanceof CheckpointItemDialog) {
            ((CheckpointItemDialog) childFragment).setOnEditFinished(this);
        }
    }

    @Override
    public void onAuthenticationUpdated(FirebaseUser authData) {
        createAndInitAdapter();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_add) {
            // An empty Checkpoint with no reference opens the dialog without a delete button and
            // leads to the create branch of onEditFinished.
            showEditDialog(new FirebaseItem<>(new Checkpoint(), null));
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onListItemSelected(FirebaseItem<Checkpoint> item) {
        showEditDialog(item);
    }

    @Override
    public void onCheckpointChecked(FirebaseItem<Checkpoint> item, boolean checked) {
        Checkpoint checkpoint = item.getItem();
        checkpoint.setChecked(checked);
        // Checking records when and by whom; unchecking clears both fields, so a checkpoint never
        // keeps stale checker data.
        if (checked) {
            checkpoint.setCheckedAt(FirebaseConstants.createEmptyTimestamp());
            checkpoint.setCheckedBy(firebaseAuth.getCurrentUser().getUid());
        } else {
            checkpoint.setCheckedAt(null);
            checkpoint.setCheckedBy(null);
        }
        // Writes the whole checkpoint object back to its own node.
        item.getRef().setValue(checkpoint);
    }

    @Override
    public void onEditFinished(CheckpointDataModel dataModel, DatabaseReference ref) {
        // The dialog trims input, so a label of only spaces counts as empty here and nothing is
        // saved.
        if (TextUtils.isEmpty(dataModel.getLabel())) {
            Toast.makeText(getContext(), "Keine Bezeichnung eingegeben", Toast.LENGTH_SHORT).show();
        } else if(ref == null) {
            Checkpoint checkpoint = new Checkpoint();
            checkpoint.setCreatedBy(firebaseAuth.getCurrentUser().getUid());
            checkpoint.setLabel(dataModel.getLabel());
            checkpoint.setDetails(dataModel.getDetails());
            // push() creates a new child with a generated key under this checklist's checkpoints.
            checkpointsRef.push().setValue(checkpoint);
            Analytics.with(getContext()).sendContentCreated("ownCheckpoint", checkpoint.getLabel());
        } else {
            // Only label and details are updated, so the checked state and the creator stored on
            // the node stay as they are.
            Map<String, Object> data = new HashMap<>();
            data.put("label", dataModel.getLabel());
            data.put("details", dataModel.getDetails());
            ref.updateChildren(data);
        }
    }

    @Override
    public void onDelete(CheckpointDataModel checkpoint, DatabaseReference ref) {
        ref.removeValue();
    }

}
