/*
 * Shows the categories of the current user's active budget variant and keeps that variant's
 * header, title and totals up to date. onStartWithWeddianFolderId watches a per-user pointer under
 * instances/active; when it holds an instance id, initWithInstanceId binds the category list, a
 * sum listener that writes totals to the instance, a value listener for header and title, and
 * swipe-to-delete with undo. Without a pointer, the user either creates a first budget, converting
 * older local entries once, or picks one in the chooser dialog, whose choice writes the pointer
 * and so triggers the binding again. onStop removes all listeners and cleans up the adapter, and
 * onDestroy turns off local syncing of the pointer.
 */
package de.hp24.weddianfolder.budget;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.budget.BudgetDataHandler;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.PreferencesUtils;
import de.hp24.utils.WeddianIntents;
import de.hp24.utils.list.ListItemSelectedListener;

import java.util.List;

public class BudgetActivity extends BaseWeddianFolderActivity implements ListItemSelectedListener<FirebaseItem<BudgetCategory>> {

    private HeaderViewHolder headerViewHolder;
    private CategoryAdapter adapter;

    private Snackbar undoSnackbar;

    /**
     * Per-user pointer to the active instance id; writing it from the chooser re-runs
     * activeInstanceListener.
     */
    private DatabaseReference budgetActiveRef;
    private ValueEventListener activeInstanceListener;
    private ValueEventListener budgetListener;
    private DatabaseReference weddianFolderBudget;
    private DatabaseReference budgetInstanceRef;
    /**
     * Registered on the category list of the active instance; it writes the summed totals to that
     * instance.
     */
    private BudgetSumListener budgetSumListener;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private DatabaseReference budgetCategoriesRef;
    /**
     * Kept so the previous helper can be detached before a new one is attached when the active
     * instance changes.
     */
    private ItemTouchHelper swipeToDismissTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only view setup happens here; all database wiring waits for the folder id in
        // onStartWithWeddianFolderId.
        setContentView(R.layout.budget_activity);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        headerViewHolder = new HeaderViewHolder(this);

        setupToolbar(null, null);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.with(this).sendBudgetplaner("");
    }

    @Override
    protected void onStartWithWeddianFolderId(final String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);

        // Root of this folder's budget data, with instances/active, instances/list and categories
        // beneath it.
        weddianFolderBudget = FirebaseDatabase.getInstance().getReference("budget").child(weddianFolderId);

        activeInstanceListener = new FinishActivityOnErrorValueListener(BudgetActivity.this) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i("HZP", "active exists: " + dataSnapshot.exists());
                if (dataSnapshot.exists()) {
                    String instanceId = dataSnapshot.getValue(String.class);
                    initWithInstanceId(instanceId);
                } else {
                    weddianFolderBudget.child("instances").child("list").addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(BudgetActivity.this) {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // With no instances at all, a first budget is created; otherwise the
                            // chooser opens non-cancelable, since there is nothing to show until a
                            // variant is picked.
                            if (dataSnapshot.getChildrenCount() == 0) {
                                createNewBudget(weddianFolderId);
                            } else {
                                changeVariant(false);
                            }

                        }
                    });
                }
            }
        };

        budgetActiveRef = weddianFolderBudget.child("instances").child("active").child(firebaseAuth.getCurrentUser().getUid());
        budgetActiveRef.keepSynced(true);
        budgetActiveRef.addValueEventListener(activeInstanceListener);
    }

    private void createNewBudget(final String weddianFolderId) {
        final BudgetDataHandler budgetDataHandler = new BudgetDataHandler(this);
        List<BudgetEntry> availableInstances = budgetDataHandler.getAvailableInstances();
        boolean budgetConverted = PreferencesUtils.getPreference(BudgetActivity.this, "internal_budget_converted", false);
        // Conversion runs only when older local entries exist and the preference flag is still
        // false; the flag is set after a successful conversion so it does not repeat.
        if (!availableInstances.isEmpty() && !budgetConverted) {
            convertOldBudget(weddianFolderId, budgetDataHandler);
        } else {
            createNewBudgetDirect(weddianFolderId);
        }

    }

    private void convertOldBudget(final String weddianFolderId, BudgetDataHandler budgetDataHandler) {
        // Non-cancelable, so the user cannot interact with the screen until the conversion task
        // completes.
        final ProgressDialog progressDialog = createAndShowProgressDialog();

        BudgetConverter budgetConverter = new BudgetConverter(weddianFolderId, budgetDataHandler);
        budgetConverter.convert().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    PreferencesUtils.setPreference(BudgetActivity.this, "internal_budget_converted", true);
                    // After a successful conversion the user picks the active variant in a chooser
                    // that cannot be dismissed.
                    changeVariant(false);
                } else {
                    Toast.makeText(BudgetActivity.this, "Konvertierung fehlgeschlagen", Toast.LENGTH_SHORT).show();
                    FirebaseCrash.report(task.getException());
                }
            }
        });
    }

    private ProgressDialog createAndShowProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(BudgetActivity.this);
        dialog.setTitle(getResources().getString(R.string.budget_converting));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void createNewBudgetDirect(String weddianFolderId) {
        Intent intent = new Intent(BudgetActivity.this, BudgetEditActivity.class);
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        // The outcome is handled in onActivityResult under BUDGET_INSTANCE.
        startActivityForResult(intent, WeddianIntents.RequestCode.BUDGET_INSTANCE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WeddianIntents.RequestCode.BUDGET_INSTANCE) { // edit
            // A cancelled edit leaves nothing to show only if the instance list is still empty, in
            // which case the screen closes; with instances present nothing changes.
            if (resultCode != RESULT_OK) {
                weddianFolderBudget.child("instances").child("list").addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(BudgetActivity.this) {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getChildrenCount() == 0) {
                            Toast.makeText(BudgetActivity.this, "Kein Budget vorhanden", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        } else if (requestCode == WeddianIntents.RequestCode.BUDGET_CATEGORY) { // category

            // Result code RESULT_CREATED from the category screen asks for a category screen to be opened for
            // the returned reference.
            if (resultCode == BudgetCategoryEditActivity.RESULT_CREATED) {
                String budgetCategoryRef = data.getStringExtra("budgetCategoryRef");
                startCategoryActivity(budgetCategoryRef);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initWithInstanceId(String instanceId) {
        Log.i("HZP", "initWithInstanceId: " + instanceId);

        // The previous instance's adapter and listeners are torn down before rebinding, so after a
        // switch no old listener keeps writing totals to the former instance or updating the
        // screen.
        cleanupAdapter();
        removeBudgetListeners();

        budgetInstanceRef = weddianFolderBudget.child("instances").child("list").child(instanceId);
        budgetCategoriesRef = weddianFolderBudget.child("categories").child(instanceId);

        budgetSumListener = new BudgetSumListener(budgetInstanceRef);
        // The sum listener is attached before the adapter, so category events reach it for as long
        // as this instance stays bound.
        budgetCategoriesRef.addChildEventListener(budgetSumListener);

        adapter = new CategoryAdapter(budgetCategoriesRef, this);
        recyclerView.setAdapter(adapter);

        budgetListener = new FinishActivityOnErrorValueListener(BudgetActivity.this) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A pointer to an instance that no longer exists sends the user to the chooser
                // instead of showing an empty header.
                if (!dataSnapshot.exists()) {
                    changeVariant(false);
                } else {
                    onExistingDataChange(dataSnapshot);
                }
            }

            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                CentCurrencyFormatter formatter = new CentCurrencyFormatter();
                BudgetInstance budgetInstance = dataSnapshot.getValue(BudgetInstance.class);
                headerViewHolder.update(budgetInstance);
                // The title shows the variant label and its planned budget formatted by
                // CentCurrencyFormatter, with "?" passed as the second argument.
                updateTitle(budgetInstance.getLabel(), "Gesamt: " + formatter.format(budgetInstance.getPlannedBudget(), "?"));
            }
        };
        budgetInstanceRef.addValueEventListener(budgetListener);

        // The progress bar is hidden only after the first binding, when the list can show data.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Detaching the old helper prevents two swipe handlers on the same RecyclerView after an
        // instance switch.
        if (swipeToDismissTouchHelper != null) {
            swipeToDismissTouchHelper.attachToRecyclerView(null);
        }
        swipeToDismissTouchHelper = new ItemTouchHelper(
                new SwipeDeleteCategoryHandler(
                        weddianFolderBudget,
                        adapter,
                        recyclerView,
                        new SwipeDeleteCategoryHandler.DeleteListener() {
                            @Override
                            public void onDeleted(final UndoHandler undoHandler) {

                                // Only the latest deletion can be undone; a new swipe dismisses
                                // the earlier snackbar and with it the earlier undo action.
                                if (undoSnackbar != null && undoSnackbar.isShown()) {
                                    undoSnackbar.dismiss();
                                }

                                Analytics.with(BudgetActivity.this).sendBudgetEvent("delete-swipe", "category");

                                // 5000 is passed as a custom duration in milliseconds.
                                undoSnackbar = Snackbar.make(coordinatorLayout, "Gelöscht", 5000)
                                        .setAction("Rückgängig", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                undoHandler.undo();
                                            }
                                        });
                                undoSnackbar.show();

                            }
                        }
                )
        );

        swipeToDismissTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Builds the same path as budgetActiveRef; nulling the listener makes a second onStop skip
        // this step.
        if (weddianFolderBudget != null && activeInstanceListener != null) {
            weddianFolderBudget.child("instances").child("active").child(firebaseAuth.getCurrentUser().getUid()).removeEventListener(activeInstanceListener);
            activeInstanceListener = null;
        }

        // Because both helpers null or clean their fields, they are safe to run again after
        // initWithInstanceId has already used them.
        removeBudgetListeners();
        cleanupAdapter();
    }

    private void removeBudgetListeners() {
        if (budgetInstanceRef != null && budgetListener != null) {
            budgetInstanceRef.removeEventListener(budgetListener);
            budgetListener = null;
        }
        if (budgetCategoriesRef != null && budgetSumListener != null) {
            budgetCategoriesRef.removeEventListener((ChildEventListener) budgetSumListener);
            budgetSumListener = null;
        }
    }

    private void cleanupAdapter() {
        if (adapter != null) {
            adapter.cleanup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (budgetActiveRef != null) {
            // Counterpart of keepSynced(true) in onStartWithWeddianFolderId.
            budgetActiveRef.keepSynced(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.budget_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.action_add) {
            showAddBudgetCategory();
            result = true;
        } else if (item.getItemId() == R.id.action_edit) {
            editBudget();
            result = true;
        } else if (item.getItemId() == R.id.action_change_variant) {
            // Opened from the menu, the chooser can be cancelled, because a variant is already
            // showing.
            changeVariant(true);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Lists all instances through a FirebaseListAdapter in an alert dialog; a choice writes the
     * instance key to the active pointer, and the active-instance listener then binds it.
     * cancelable is false when no variant is active yet.
     */
    private void changeVariant(boolean cancelable) {
        try {
        CentCurrencyFormatter formatter = new CentCurrencyFormatter();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cleaned up in the dismiss listener below, so its database listener lives only as long as
        // the dialog.
        final FirebaseListAdapter<BudgetInstance> adapter = new FirebaseListAdapter<BudgetInstance>(this, BudgetInstance.class, R.layout.budget_instance_item, weddianFolderBudget.child("instances").child("list")) {
            @Override
            protected void populateView(View view, BudgetInstance budgetInstance, int position) {

                ((TextView) view.findViewById(android.R.id.text1)).setText(budgetInstance.getLabel());

                TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
                // Instances without a planned budget show only their label.
                if (budgetInstance.getPlannedBudget() != null) {
                    subtitle.setText("Gesamt: " + formatter.format(budgetInstance.getPlannedBudget(), "?"));
                    subtitle.setVisibility(View.VISIBLE);
                } else {
                    subtitle.setVisibility(View.GONE);
                }
            }
        };

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.cleanup();
            }
        });
        builder.setTitle("Budgetauswahl");
        builder.setCancelable(cancelable);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatabaseReference instanceRef = adapter.getRef(which);
                // Only the pointer is written; initWithInstanceId runs when the pointer listener
                // reports the new value.
                budgetActiveRef.setValue(instanceRef.getKey());
            }
        });

        final BudgetDataHandler budgetDataHandler = new BudgetDataHandler(this);
        List<BudgetEntry> availableInstances = budgetDataHandler.getAvailableInstances();
        // Unlike createNewBudget, this button ignores the conversion flag, so old entries can be
        // converted again whenever they exist.
        if (!availableInstances.isEmpty()) {
            builder.setNeutralButton("Altes Budget konvertieren", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    convertOldBudget(weddianFolderId, budgetDataHandler);
                }
            });
        }
        builder.setPositiveButton("Neues Budget", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createNewBudgetDirect(weddianFolderId);
            }
        });

        builder.show();
        } catch ( Exception e ) {
            // the dialog is skipped if it cannot be built or shown
        }
    }

    private void editBudget() {
        // Does nothing until an instance is bound; the instance reference is passed as its string
        // form.
        if (budgetInstanceRef != null) {
            Intent intent = new Intent(BudgetActivity.this, BudgetEditActivity.class);
            intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
            intent.putExtra("budgetRef", budgetInstanceRef.toString());
            startActivityForResult(intent, WeddianIntents.RequestCode.BUDGET_INSTANCE);
        }
    }

    private void showAddBudgetCategory() {
        // budgetCategoriesRef is null until initWithInstanceId has run, so the menu action is
        // ignored before then.
        if (budgetCategoriesRef != null) {
            Intent intent = new Intent(BudgetActivity.this, BudgetCategoryEditActivity.class);
            intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
            intent.putExtra("budgetCategoryListRef", budgetCategoriesRef.toString());
            startActivityForResult(intent, WeddianIntents.RequestCode.BUDGET_CATEGORY);
        }
    }

    @Override
    public void onListItemSelected(FirebaseItem<BudgetCategory> item) {
        // The category is handed to the next screen as the string form of its database reference.
        String budgetCategoryRef = item.getRef().toString();

        startCategoryActivity(budgetCategoryRef);
    }

    private void startCategoryActivity(String budgetCategoryRef) {
        Intent intent = new Intent(BudgetActivity.this, BudgetCategoryActivity.class);
        intent.putExtra("budgetCategoryRef", budgetCategoryRef);
        startActivity(intent);
    }
}
