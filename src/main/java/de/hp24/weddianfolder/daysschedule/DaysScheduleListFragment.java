/*
 * Lists the day schedules of one folder, sorted by their date child, and handles adding, editing
 * and deleting them through a child dialog. A tap on a row opens the schedule's detail screen. The
 * folder id comes from the arguments written by create(). onCreate builds the database reference
 * from that id, and onCreateView builds the adapter on that reference, so the reference has to
 * exist before the view does. Dialog results are written straight to the database: new schedules
 * are pushed under a new key, and existing ones are overwritten.
 */
package de.hp24.weddianfolder.daysschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import de.hp24.utils.list.ListItemSelectedListener;

/**
 * Liste mit allen Tagesplänen eines Weddian Ordners
 */
public class DaysScheduleListFragment extends ToolbarFragment
        implements FirebaseFragment, ListItemSelectedListener<FirebaseItem<DaysSchedule>> {

    /**
     * Argument key that create() writes and onCreate reads back.
     */
    private static final String WEDDIAN_FOLDER_ID = "weddianFolderId";
    private EmptyStateRecyclerView recyclerView;
    private DaysScheduleListAdapter adapter;
    private DatabaseReference daysScheduleRef;
    private String weddianFolderId;

    /**
     * The folder id travels in the arguments bundle, so it is still there when the system
     * recreates the fragment through the no-argument constructor.
     */
    public static DaysScheduleListFragment create(String weddianFolderId) {
        Bundle args = new Bundle();
        args.putString(WEDDIAN_FOLDER_ID, weddianFolderId);

        DaysScheduleListFragment fragment = new DaysScheduleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DaysScheduleListFragment() {
        // Hands the menu resource to the toolbar base class; its add action is handled in
        // onMenuItemClick.
        super(R.menu.days_schedule_menu);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by create(). The id selects the folder's child under the
        // schedule root, and the same id is reused later for deletion and navigation.
        weddianFolderId = getArguments().getString(WEDDIAN_FOLDER_ID);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        daysScheduleRef = firebaseDatabase.getReferenceFromUrl(
                "https://folder-db.example/daysSchedule")
                .child(weddianFolderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.toolbar_emptystate_recyclerview, container, false);
        recyclerView = (EmptyStateRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyState));
        TextView emptyStateText = (TextView) rootView.findViewById(R.id.emptyStateText);
        if (emptyStateText != null) {
            emptyStateText.setText(R.string.empty_state_days_schedule);
        }
        // Depends on daysScheduleRef, which onCreate has already set.
        createAndInitAdapter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("Tagespläne");
    }

    /**
     * Used both when the view is built and after the login state changes. Cleaning up the old
     * adapter first stops its query from listening before a fresh adapter replaces it.
     */
    private void createAndInitAdapter() {
        if (adapter != null) {
            adapter.cleanup();
        }
        adapter = new DaysScheduleListAdapter(DaysSchedule.class,
                R.layout.days_schedule_list_item,
                DaysScheduleListViewHolder.class,
                daysScheduleRef.orderByChild("date"),
                this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's database listener along with the fragment.
        adapter.cleanup();
    }

    /**
     * Without an item, the dialog opens empty. With an item, its model and reference go to the
     * dialog so that a save can target that node.
     */
    private void showAddDialog(FirebaseItem<DaysSchedule> item) {
        DaysScheduleItemDialog dialog = new DaysScheduleItemDialog();
        if (item != null) {
            dialog.setDaysSchedule(item.getItem(), item.getRef());
        }
        dialog.show(getChildFragmentManager(), "daysSchedule");
    }

    /**
     * Called for the dialog this fragment shows, also when the fragment manager recreates it after
     * a rotation, so the dialog always reports back here.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof DaysScheduleItemDialog) {
            attachDialog((DaysScheduleItemDialog) childFragment);
        }
    }

    /**
     * An empty event name shows a toast and writes nothing. A null reference means a new schedule,
     * so it is pushed under a fresh key and logged as created. Otherwise the existing node is
     * replaced as a whole by setValue.
     */
    private void attachDialog(DaysScheduleItemDialog dialog) {
        dialog.setOnEditFinished(new OnEditFinished<DaysSchedule>() {
            @Override
            public void onEditFinished(DaysSchedule daysSchedule, DatabaseReference ref) {
                if (TextUtils.isEmpty(daysSchedule.getEventName())) {
                    Toast.makeText(getContext(), "Keinen Namen eingegeben", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ref == null) {
                    daysScheduleRef.push().setValue(daysSchedule);
                    Analytics.with(getContext())
                            .sendContentCreated("daySchedule", daysSchedule.getEventName());
                } else {
                    ref.setValue(daysSchedule);
                }
            }

            @Override
            public void onDelete(DaysSchedule daysSchedule, DatabaseReference ref) {
                deleteDaysSchedule(ref);
            }
        });
    }

    /**
     * The schedule's day items live in a separate tree keyed by folder id and then schedule key.
     * They are removed along with the schedule node itself.
     */
    private void deleteDaysSchedule(DatabaseReference ref) {
        DatabaseReference dayItems = FirebaseDatabase.getInstance()
                .getReferenceFromUrl("https://folder-db.example/dayItems")
                .child(weddianFolderId)
                .child(ref.getKey());
        dayItems.removeValue();
        ref.removeValue();
    }

    /**
     * Rebuilds the adapter so the list query starts again under the new login state.
     */
    @Override
    public void onAuthenticationUpdated(FirebaseUser user) {
        // irgendeiner hat sich eingeloggt oder ausgeloggt
        createAndInitAdapter();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Opens the dialog with a blank schedule and a null reference; the null reference is what
        // marks a save as a new entry.
        if (item.getItemId() == R.id.action_add) {
            showAddDialog(new FirebaseItem<DaysSchedule>(new DaysSchedule(), null));
            return true;
        }
        return false;
    }

    @Override
    public void onListItemSelected(FirebaseItem<DaysSchedule> selectedItem) {
        // Only the schedule's key and the folder id are passed on, not the model itself.
        Intent intent = new Intent(getContext(), DaysScheduleActivity.class);
        intent.putExtra("DAY_SCHEDULE_ID", selectedItem.getRef().getKey());
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        startActivity(intent);
    }
}
