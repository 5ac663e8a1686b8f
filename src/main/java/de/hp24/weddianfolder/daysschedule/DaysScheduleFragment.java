/*
 * Shows one day schedule: a header with event name and date, kept current by a value listener on
 * the schedule node, and a list of its items from a separate node, sorted by their order key. Both
 * nodes sit under the folder id and schedule id given in the arguments. The floating button and
 * row taps open DayItemDialog, and the edit menu opens DaysScheduleItemDialog. onAttachFragment
 * wires each dialog's callbacks, which check the name and then write, push or delete in the
 * database. Sharing marks the schedule as shared and opens a share chooser.
 */
package de.hp24.weddianfolder.daysschedule;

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

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.signin.FirebaseFragment;
import de.hp24.utils.Analytics;
import de.hp24.utils.EmptyStateRecyclerView;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.FirebaseUtils;
import de.hp24.utils.OnEditFinished;
import de.hp24.utils.ToolbarFragment;
import de.hp24.utils.list.ListItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DaysScheduleFragment extends ToolbarFragment implements ListItemSelectedListener<FirebaseItem<DayItem>>, FirebaseFragment {

    /**
     * Argument keys written by create and read back in onCreate.
     */
    private static final String DAY_SCHEDULE_ID = "dayScheduleId";
    private static final String WEDDIAN_FOLDER_ID = "weddianFolderId";
    private String dayScheduleId;
    private DatabaseReference daysScheduleRef;
    private DatabaseReference scheduleItemRef;
    private EmptyStateRecyclerView recyclerView;
    private DayItemAdapter adapter;
    private TextView eventName;
    private TextView eventDate;
    /**
     * Last value received by the schedule listener; null until the first data arrives. It seeds
     * the edit dialog and the share analytics event.
     */
    private DaysSchedule daysSchedule;
    private ValueEventListener dayScheduleValueListener;

    public DaysScheduleFragment() {
        super(R.menu.day_schedule_menu);
    }

    /**
     * Arguments survive recreation of the fragment, unlike constructor parameters, so the ids go
     * into the bundle.
     */
    public static DaysScheduleFragment create(String dayScheduleId, String weddianFolderId) {
        Bundle bundle = new Bundle();
        bundle.putString(DAY_SCHEDULE_ID, dayScheduleId);
        bundle.putString(WEDDIAN_FOLDER_ID, weddianFolderId);
        DaysScheduleFragment daysScheduleFragment = new DaysScheduleFragment();
        daysScheduleFragment.setArguments(bundle);
        return daysScheduleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dayScheduleId = getArguments().getString(DAY_SCHEDULE_ID);
        String weddianFolderId = getArguments().getString(WEDDIAN_FOLDER_ID);
        // Items and schedule header live in two parallel trees, each keyed by folder id and then
        // schedule id.
        scheduleItemRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://planner-db.example/dayItems")
                .child(weddianFolderId).child(dayScheduleId);
        daysScheduleRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://planner-db.example/daysSchedule")
                .child(weddianFolderId).child(dayScheduleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.day_schedule, container, false);
        eventName = (TextView) rootView.findViewById(R.id.eventName);
        eventDate = (TextView) rootView.findViewById(R.id.eventDate);
        recyclerView = (EmptyStateRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyState));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Needs recyclerView, set just above, because the adapter is attached to it at once.
        createAndInitAdapter();
        rootView.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item makes the dialog start with an empty item and no reference, which
                // the save callback treats as a new item.
                showDayItemDialog(null);
            }
        });
        // Created here but registered only in onStart, after the header views it writes to exist.
        initDayScheduleValueListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the header updates only while the fragment is
        // started.
        daysScheduleRef.addValueEventListener(dayScheduleValueListener);
    }

    private void initDayScheduleValueListener() {
        dayScheduleValueListener = new FinishActivityOnErrorValueListener(getActivity()) {
            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                daysSchedule = dataSnapshot.getValue(DaysSchedule.class);
                eventName.setText(daysSchedule.getEventName());
                if (TextUtils.isEmpty(daysSchedule.getDate())) {
                    eventDate.setText(null);
                } else {
                    // A date that FirebaseUtils cannot parse leaves the header date empty rather
                    // than showing the raw value.
                    Long date = FirebaseUtils.parseDate(daysSchedule.getDate());
                    if (date != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                        eventDate.setText(sdf.format(new Date(date)));
                    } else {
                        eventDate.setText(null);
                    }
                }
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        daysScheduleRef.removeEventListener(dayScheduleValueListener);
    }

    private void createAndInitAdapter() {
        // The old adapter's listeners are detached before it is replaced, as happens when
        // authentication changes.
        if (adapter != null) {
            adapter.cleanup();
        }
        // Sorting by the order child uses the key DayItemDialog computes on save.
        adapter = new DayItemAdapter(DayItem.class, R.layout.day_schedule_item, DayItemViewHolder.class, scheduleItemRef.orderByChild("order"), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup detaches the adapter's database listeners; an adapter replaced in
        // createAndInitAdapter is cleaned up there.
        adapter.cleanup();
    }

    private void showDayItemDialog(FirebaseItem<DayItem> firebaseItem) {
        DayItemDialog dayItemDialog = new DayItemDialog();
        if (firebaseItem != null) {
            dayItemDialog.setDayItem(firebaseItem.getItem(), firebaseItem.getRef());
        }
        dayItemDialog.show(getChildFragmentManager(), "dayItem");
    }

    /**
     * Called for each dialog this fragment shows, also when the fragment manager recreates it after
     * a rotation, so the dialog always reports back here.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Dispatch goes by class, so each dialog type gets its own callbacks.
        if (childFragment instanceof DayItemDialog) {
            attachDayItemDialog((DayItemDialog) childFragment);
        } else if (childFragment instanceof DaysScheduleItemDialog) {
            attachDaysScheduleItemDialog((DaysScheduleItemDialog) childFragment);
        }
    }

    private void attachDayItemDialog(DayItemDialog dayItemDialog) {
        dayItemDialog.setOnEditFinished(new OnEditFinished<DayItem>() {
            @Override
            public void onEditFinished(DayItem dayItem, DatabaseReference ref) {
                // An empty name only shows a toast; nothing is written.
                if (TextUtils.isEmpty(dayItem.getName())) {
                    Toast.makeText(getContext(), "Keinen Namen eingegeben", Toast.LENGTH_SHORT).show();
                } else {
                    // A null ref marks a new item: push creates a fresh child key under the
                    // schedule's items, and only creations are logged to analytics. Existing items
                    // are overwritten in place.
                    if (ref == null) {
                        scheduleItemRef.push().setValue(dayItem);
                        Analytics.with(getContext()).sendContentCreated("dayItem", dayItem.getName());
                    } else {
                        ref.setValue(dayItem);
                    }
                }
            }

            @Override
            public void onDelete(DayItem dayItem, DatabaseReference ref) {
                ref.removeValue();
            }
        });
    }

    private void showEditDialog() {
        DaysScheduleItemDialog daysScheduleDialog = new DaysScheduleItemDialog();
        // Passes the last snapshot from the value listener together with the schedule's own
        // reference, which is non-null, so the dialog offers delete.
        daysScheduleDialog.setDaysSchedule(daysSchedule, daysScheduleRef);
        daysScheduleDialog.show(getChildFragmentManager(), "daysSchedule");
    }

    private void attachDaysScheduleItemDialog(DaysScheduleItemDialog daysScheduleDialog) {
        daysScheduleDialog.setOnEditFinished(new OnEditFinished<DaysSchedule>() {
            @Override
            public void onEditFinished(DaysSchedule daysSchedule, DatabaseReference ref) {
                // As with items, an empty event name only shows a toast and writes nothing.
                if (TextUtils.isEmpty(daysSchedule.getEventName())) {
                    Toast.makeText(getContext(), "Keinen Namen eingegeben", Toast.LENGTH_SHORT).show();
                } else {
                    ref.setValue(daysSchedule);
                }
            }

            @Override
            public void onDelete(DaysSchedule daysSchedule, DatabaseReference ref) {
                // The schedule's items go with it; then nothing is left to show, so the activity
                // closes.
                scheduleItemRef.removeValue();
                ref.removeValue();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAuthenticationUpdated(FirebaseUser authData) {
        // Rebuilds the adapter so the list query runs again for the new user.
        createAndInitAdapter();
    }

    @Override
    public void onListItemSelected(FirebaseItem<DayItem> dayItemFirebaseItem) {
        showDayItemDialog(dayItemFirebaseItem);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns false for any other item so it is left to other handlers.
        boolean processed = true;
        if (menuItem.getItemId() == R.id.menu_share) {
            shareDaySchedule();
        } else if (menuItem.getItemId() == R.id.menu_edit) {
            showEditDialog();
        } else {
            processed = false;
        }
        return processed;
    }

    private void shareDaySchedule() {
        // Reads the schedule once, separately from the live header listener.
        daysScheduleRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Sets the shared flag on the stored schedule before the link goes out; if the
                // node does not exist, nothing is written but the chooser still opens.
                if (dataSnapshot.exists()) {
                    DaysSchedule myDaysSchedule = dataSnapshot.getValue(DaysSchedule.class);
                    myDaysSchedule.setShared(true);
                    daysScheduleRef.setValue(myDaysSchedule);
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tagesablauf teilen");
                // The link carries only the schedule id.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://planner-share.example/schedule/" + dayScheduleId);
                startActivity(Intent.createChooser(sendIntent, "Tagesablauf teilen"));
                // Uses the field set by the value listener; no event is sent if no data has
                // arrived yet.
                if (daysSchedule != null) {
                    Analytics.with(getContext()).sendShareEvent("daySchedule", daysSchedule.getEventName());
                }
            }

            // A failed read neither marks the schedule nor opens the chooser.
            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });

    }
}
