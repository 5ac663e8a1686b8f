/*
 * Shows the items of one budget category in a list, with a header and toolbar title that follow
 * the category's stored values. It also lets the user add or open items, swipe items away with an
 * undo snackbar, or edit the category. onCreate only builds the views. onStartWithWeddianFolderId
 * reads the category URL from the "budgetCategoryRef" extra and derives the item node
 * budget/<folderId>/items/<categoryKey>. It then attaches the category, sum and adapter listeners,
 * which onStop detaches again. When BudgetCategoryEditActivity reports RESULT_DELETED, this screen
 * closes.
 */
package de.hp24.weddianfolder.budget;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.FirebaseItem;
import de.hp24.utils.WeddianIntents;
import de.hp24.utils.list.ListItemSelectedListener;

public class BudgetCategoryActivity extends BaseWeddianFolderActivity implements ListItemSelectedListener<FirebaseItem<BudgetItem>> {

    private RecyclerView recyclerView;

    private DatabaseReference budgetItemsRef;
    private ItemAdapter adapter;
    private DatabaseReference categoryRef;
    /**
     * Kept so that onStop can remove the same instance that was registered on categoryRef.
     */
    private ValueEventListener categoryListener;
    /**
     * Full database URL of the category node, handed on unchanged to both edit screens.
     */
    private String budgetCategoryRefUrl;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Snackbar of the latest swipe delete; an older one still showing is dismissed before a new
     * one is made.
     */
    private Snackbar undoSnackbar;
    private BudgetCategory budgetCategory;
    /**
     * Registered both as a child listener on the item node and as a value listener on the
     * category, so it has to be removed from both.
     */
    private CategorySumListener categorySumListener;
    private HeaderViewHolder headerViewHolder;
    /**
     * Kept between starts so that the previous helper can be detached before a new one is
     * attached.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_activity);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        headerViewHolder = new HeaderViewHolder(this);

        // The title starts empty; the category listener fills it once the category data arrives.
        setupToolbar(null, null);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.with(this).sendBudgetplaner("/category");
    }

    @Override
    protected void onStartWithWeddianFolderId(String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);

        DatabaseReference weddianFolderBudget = FirebaseDatabase.getInstance().getReference("budget").child(weddianFolderId);
        // The URL locates the category node, and its key also names the matching item list.
        budgetCategoryRefUrl = getIntent().getStringExtra("budgetCategoryRef");
        categoryRef = FirebaseDatabase.getInstance().getReferenceFromUrl(budgetCategoryRefUrl);
        categoryListener = new FinishActivityOnErrorValueListener(this) {
            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                budgetCategory = dataSnapshot.getValue(BudgetCategory.class);
                headerViewHolder.update(budgetCategory);
                // Without a planned guest count, a fixed subtitle is used. Otherwise the count
                // both picks the plural form and fills it; for example, 80 selects the "other"
                // form with 80 inserted.
                if (budgetCategory.getPlannedGuests() != null) {
                    updateTitle(budgetCategory.getLabel(), getResources().getQuantityString(R.plurals.sum_for_guests, budgetCategory.getPlannedGuests(), budgetCategory.getPlannedGuests()));
                } else {
                    updateTitle(budgetCategory.getLabel(), "Summen für Kategorie");
                }
            }
        };
        // Items live in a tree beside the categories, under items/<categoryKey>, not inside the
        // category node.
        budgetItemsRef = weddianFolderBudget.child("items").child(categoryRef.getKey());
        categorySumListener = new CategorySumListener(categoryRef);
        budgetItemsRef.addChildEventListener(categorySumListener);

        categoryRef.addValueEventListener(categoryListener);
        categoryRef.addValueEventListener(categorySumListener);

        // Drops an adapter left from an earlier call before replacing it, so the old one stops
        // listening to categoryRef.
        cleanupAdapter();

        adapter = new ItemAdapter(budgetItemsRef, this);
        // The adapter also listens to the category value, so cleanupAdapter has to unregister it
        // from categoryRef.
        categoryRef.addValueEventListener(adapter);
        recyclerView.setAdapter(adapter);

        // The progress bar is hidden as soon as the listeners are attached, not when the first
        // data arrives.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Detaches the helper from an earlier call so that two swipe handlers never act on the
        // same list.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(new SwipeDeleteItemHandler(adapter, recyclerView, new SwipeDeleteItemHandler.DeleteListener() {
            @Override
            public void onDeleted(final UndoHandler undoHandler) {
                // Only the latest deletion keeps an undo action; a still visible snackbar from an
                // earlier swipe is closed first.
                if(undoSnackbar != null && undoSnackbar.isShown()) {
                    undoSnackbar.dismiss();
                }
                Analytics.with(BudgetCategoryActivity.this).sendBudgetEvent("delete-swipe", "item");
                // Shown for 5000 ms; tapping the action hands back to the undo handler of this
                // deletion.
                undoSnackbar = Snackbar.make(coordinatorLayout, "Gelöscht", 5000).setAction("Rückgängig", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoHandler.undo();
                    }
                });
                undoSnackbar.show();
            }
        }));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All three listener registrations from onStartWithWeddianFolderId are released here. Each
        // helper checks for null, so this also works if they were never set up.
        removeCategoryListener();
        removeCategorySumListener();
        cleanupAdapter();
    }

    private void removeCategoryListener() {
        if(categoryRef != null && categoryListener != null) {
            categoryRef.removeEventListener(categoryListener);
        }
    }

    private void removeCategorySumListener() {
        if(budgetItemsRef != null && categorySumListener != null) {
            // The casts pick the matching removeEventListener overload for each of the two
            // registrations.
            budgetItemsRef.removeEventListener((ChildEventListener) categorySumListener);
        }
        if(categoryRef != null && categorySumListener != null) {
            categoryRef.removeEventListener((ValueEventListener) categorySumListener);
        }
    }

    private void cleanupAdapter() {
        if(adapter != null) {
            adapter.cleanup();
            if(categoryRef != null) {
                categoryRef.removeEventListener(adapter);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.budget_category_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the add and edit actions; any other item is passed to the base class.
        boolean result = true;
        if(item.getItemId() == R.id.action_add) {
            showAddItem();
        } else if(item.getItemId() == R.id.action_edit) {
            showEditDialog();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void showAddItem() {
        Intent intent = prepareIntentForBudgetItemEdit();
        startActivity(intent);
    }

    private void showEditDialog() {
        Intent intent = new Intent(this, BudgetCategoryEditActivity.class);
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        intent.putExtra("budgetCategoryRef", budgetCategoryRefUrl);
        // Request code BUDGET_CATEGORY is matched in onActivityResult to detect that the category was deleted.
        startActivityForResult(intent, WeddianIntents.RequestCode.BUDGET_CATEGORY);
    }

    /**
     * Shared base for both adding and opening an item. It passes the category URL and the item
     * list as URL strings.
     */
    private Intent prepareIntentForBudgetItemEdit() {
        Intent intent = new Intent(this, BudgetItemEditActivity.class);
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        intent.putExtra("budgetCategoryRef", budgetCategoryRefUrl);
        intent.putExtra("budgetItemListRef", budgetItemsRef.toString());
        return intent;
    }

    @Override
    public void onListItemSelected(FirebaseItem<BudgetItem> item) {
        Intent intent = prepareIntentForBudgetItemEdit();
        // Adds the selected item's URL; showAddItem sends the same intent without this extra.
        intent.putExtra("budgetItemRef", item.getRef().toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only when the category was deleted; other results just go on to the
        // base class.
        if(requestCode == WeddianIntents.RequestCode.BUDGET_CATEGORY && resultCode == BudgetCategoryEditActivity.RESULT_DELETED) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
