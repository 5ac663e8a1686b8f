/*
 * Form for creating or editing a budget category's label and planned guest count. A non-empty
 * "budgetCategoryRef" extra selects edit mode: the stored category is read once into the fields,
 * and the delete button removes both the category's item node and the category. Without it, the
 * delete button is hidden and saving pushes a new child under the "budgetCategoryListRef" URL. The
 * result code tells the caller whether the category was created, updated or deleted. Saving needs
 * a non-empty label and a guest count that parses as an int.
 */
package de.hp24.weddianfolder.budget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.ToolbarActivity;

import java.util.HashMap;
import java.util.Map;

public class BudgetCategoryEditActivity extends ToolbarActivity {

    /**
     * Result codes checked by callers; BudgetCategoryActivity closes when it gets RESULT_DELETED.
     */
    public static final int RESULT_CREATED = 10;
    public static final int RESULT_UPDATED = 11;
    public static final int RESULT_DELETED = 12;

    private EditText label;
    private EditText plannedGuests;
    /**
     * Null in create mode until saveItem pushes a new node; saveItem uses this to choose between
     * create and update.
     */
    private DatabaseReference budgetCategoryRef;
    private String budgetCategoryListUrl;
    private String weddianFolderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_category_edit_item);

        initFields();

        budgetCategoryListUrl = getIntent().getStringExtra("budgetCategoryListRef");
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        String budgetCategoryRefUrl = getIntent().getStringExtra("budgetCategoryRef");
        if(TextUtils.isEmpty(budgetCategoryRefUrl)) {
            updateTitle("Neue Kategorie", null);
            findViewById(R.id.buttonDelete).setVisibility(View.GONE);
        } else {
            updateTitle("Kategorie bearbeiten", null);
            budgetCategoryRef = FirebaseDatabase.getInstance().getReferenceFromUrl(budgetCategoryRefUrl);
            // Single read, so the fields are filled once and later remote changes never overwrite
            // what the user has typed.
            budgetCategoryRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
                @Override
                public void onExistingDataChange(DataSnapshot dataSnapshot) {
                    BudgetCategory budgetCategory = dataSnapshot.getValue(BudgetCategory.class);
                    updateFields(budgetCategory);
                }
            });
            findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.with(BudgetCategoryEditActivity.this).sendBudgetEvent("delete", "category");
                    // Removes the item list keyed by this category, then the category itself.
                    // Neither write is awaited before the screen closes.
                    FirebaseDatabase.getInstance().getReference("budget")
                            .child(weddianFolderId)
                            .child("items")
                            .child(budgetCategoryRef.getKey())
                            .removeValue();
                    budgetCategoryRef.removeValue();
                    setResult(RESULT_DELETED);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.with(this).sendBudgetplaner("/editCategory");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.budget_category_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if(item.getItemId() == R.id.action_save) {
            saveItem();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void saveItem() {
        if(isItemValid()) {
            try {
                if(budgetCategoryRef == null) {
                    // create
                    BudgetCategory budgetCategory = new BudgetCategory();
                    budgetCategory.setLabel(getStringSafe(label));
                    budgetCategory.setPlannedGuests(getIntegerSafe(plannedGuests));

                    // push creates a new unique child under the list URL and stores it in
                    // budgetCategoryRef.
                    budgetCategoryRef = FirebaseDatabase.getInstance().getReferenceFromUrl(budgetCategoryListUrl).push();
                    budgetCategoryRef.setValue(budgetCategory);
                    Analytics.with(this).sendBudgetEvent("create", "category");

                    Intent intent = new Intent();
                    // Returns the new node's URL so that the caller can locate the created
                    // category.
                    intent.putExtra("budgetCategoryRef", budgetCategoryRef.toString());
                    setResult(RESULT_CREATED, intent);
                } else {
                    // update
                    Map<String, Object> data = new HashMap<>();
                    // updateChildren writes only these three keys, so other stored fields stay as
                    // they are. An empty guest field gives null, which removes the plannedGuests
                    // key.
                    data.put("label", getStringSafe(label));
                    data.put("plannedGuests", getIntegerSafe(plannedGuests));
                    // The timestamp is set only on this update path; the create path does not
                    // write it here.
                    data.put("updated", System.currentTimeMillis());

                    budgetCategoryRef.updateChildren(data);
                    Analytics.with(this).sendBudgetEvent("update", "category");

                    setResult(RESULT_UPDATED);
                }
                // Reached only if parsing succeeded; otherwise the screen stays open so the input
                // can be corrected.
                finish();
            } catch (NumberFormatException e) {
                // Thrown by getIntegerSafe for text that is not an int, for example "abc" or a
                // number beyond the int range.
                Toast.makeText(this, e.getLocalizedMessage() + " ist keine gültige Zahl", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Gib bitte min. eine Bezeichnung ein.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isItemValid() {
        // Only the label is required. Text made only of spaces still passes, because only the
        // length is checked.
        return !TextUtils.isEmpty(getStringSafe(label));
    }

    private String getStringSafe(EditText editText) {
        return editText.getText().toString();
    }

    private void initFields() {
        label = (EditText) findViewById(R.id.label);
        plannedGuests = (EditText) findViewById(R.id.plannedGuests);
    }

    private void updateFields(BudgetCategory budgetCategory) {
        label.setText(budgetCategory.getLabel());
        plannedGuests.setText(formatInteger(budgetCategory.getPlannedGuests()));
    }

    public Integer getIntegerSafe(EditText editText) throws NumberFormatException {
        String value = editText.getText().toString();
        // An empty field maps to null rather than 0; "80" gives 80, and anything unparsable
        // throws.
        return TextUtils.isEmpty(value) ? null : Integer.valueOf(value);
    }

    public String formatInteger(Integer value) {
        // Inverse of getIntegerSafe for display: null becomes an empty field.
        return value == null ? "" : String.valueOf(value);
    }
}
