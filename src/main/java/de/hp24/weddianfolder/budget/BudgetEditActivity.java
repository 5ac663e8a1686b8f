/*
 * Lets the user create or edit one budget record in Firebase Realtime Database, or delete it
 * together with its categories and items. onCreate picks the mode from the "budgetRef" extra:
 * without it the screen prepares a new budget and offers the template checkbox, with it the record
 * is loaded once into the fields and the delete button is wired. The save menu action runs
 * saveBudget, which either pushes a new record and marks it active for the signed-in user, or
 * patches the existing one. Creation and deletion both build paths under budget/<folder id> from
 * the "WEDDIAN_FOLDER_ID" extra.
 */
package de.hp24.weddianfolder.budget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.ToolbarActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class BudgetEditActivity extends ToolbarActivity {

    /**
     * One instance parses the amount field on save and formats the stored amount on load.
     */
    private CentCurrencyEditFormatter editFormatter = new CentCurrencyEditFormatter();

    private String budgetRefUrl;
    private String weddianFolderId;
    /**
     * Null in create mode. saveBudget tests it to choose between creating and updating.
     */
    private DatabaseReference budgetRef;
    private EditText label;
    private EditText desc;
    private EditText plannedBudget;
    private FirebaseAuth firebaseAuth;
    private CheckBox useTemplate;
    private View templateBenefits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_edit);

        // Views must be bound first because both branches below write into label, useTemplate or
        // templateBenefits.
        initFields();

        firebaseAuth = FirebaseAuth.getInstance();
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        budgetRefUrl = getIntent().getStringExtra("budgetRef");
        // An absent or empty URL means create mode. The delete button is hidden and gets no
        // listener, so deleteBudget, which reads budgetRef's key, can only be reached in edit
        // mode.
        if (TextUtils.isEmpty(budgetRefUrl)) {
            updateTitle("Neues Budget", null);
            findViewById(R.id.buttonDelete).setVisibility(View.GONE);
            label.setText("Budget");
            useTemplate.setVisibility(View.VISIBLE);
            templateBenefits.setVisibility(View.VISIBLE);
        } else {
            updateTitle("Budget bearbeiten", null);
            budgetRef = FirebaseDatabase.getInstance().getReferenceFromUrl(budgetRefUrl);
            // Reads the record once instead of listening, so later changes made elsewhere do not
            // reach the open form.
            budgetRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    BudgetInstance budgetInstance = dataSnapshot.getValue(BudgetInstance.class);
                    updateFields(budgetInstance);
                }
            });
            findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteBudget();
                }
            });
        }
        // Runs in both modes, but the checkbox is shown and read only when creating, so in edit
        // mode it has no effect.
        useTemplate.setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.with(this).sendBudgetplaner("/editBudget");
    }

    private void confirmDeleteBudget() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warnung");
        builder.setMessage("Bist du sicher, dass diese Budgetplanung gelöscht werden soll?");
        builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteBudget();
            }
        });
        builder.setNegativeButton("Abbrechen", null);
        builder.show();
    }

    private void deleteBudget() {
        // Reads categories/<budget key> once. For each child it removes items/<child key> and then
        // the child, then removes the budget record and the current user's entry under
        // instances/active. The removals are issued without waiting on one another, and finish
        // runs right after them.
        final DatabaseReference weddianFolderBudget = FirebaseDatabase.getInstance().getReference("budget").child(weddianFolderId);
        weddianFolderBudget.child("categories").child(budgetRef.getKey()).addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A budget with no categories node skips the loop but still has its record and
                // active entry removed.
                if (dataSnapshot.exists()) {
                    for (DataSnapshot categorySnapshot : dataSnapshot.getChildren()) {
                        weddianFolderBudget.child("items").child(categorySnapshot.getKey()).removeValue();
                        categorySnapshot.getRef().removeValue();
                    }
                }
                budgetRef.removeValue();
                weddianFolderBudget.child("instances").child("active").child(firebaseAuth.getCurrentUser().getUid()).removeValue();
                Analytics.with(BudgetEditActivity.this).sendBudgetEvent("delete", "budget");
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.budget_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only the save action is handled here; any other item goes to the superclass, whose
        // result is returned.
        if (item.getItemId() == R.id.action_save) {
            saveBudget();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void saveBudget() {
        if (isItemValid()) {
            try {
                // In create mode, push() makes the new key locally, so the record can be written
                // and the optional template seeded against that same reference before the key is
                // stored as this user's active budget. The analytics action becomes
                // "create-plus-template" or "create-no-template" from the checkbox.
                if (budgetRef == null) {
                    BudgetInstance budgetInstance = new BudgetInstance();
                    budgetInstance.setLabel(getStringSafe(label));
                    budgetInstance.setDesc(getStringSafe(desc));
                    budgetInstance.setCurrency(new CentCurrencyFormatter().getCurrencyCode());
                    budgetInstance.setPlannedBudget(editFormatter.getAmountSafe(plannedBudget));
                    DatabaseReference weddianFolderBudget = FirebaseDatabase.getInstance().getReference("budget").child(weddianFolderId);
                    DatabaseReference budgetInstanceRef = weddianFolderBudget.child("instances").child("list").push();
                    budgetInstanceRef.setValue(budgetInstance);
                    String template = "no-template";
                    if (useTemplate.isChecked()) {
                        BudgetUtils.initDefaultBudget(weddianFolderBudget, budgetInstanceRef);
                        template = "plus-template";
                    }
                    DatabaseReference budgetActiveRef = weddianFolderBudget.child("instances").child("active").child(firebaseAuth.getCurrentUser().getUid());
                    budgetActiveRef.setValue(budgetInstanceRef.getKey());
                    Analytics.with(this).sendBudgetEvent("create-" + template, "budget");
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("label", getStringSafe(label));
                    data.put("desc", getStringSafe(desc));
                    data.put("plannedBudget", editFormatter.getAmountSafe(plannedBudget));
                    // Only these four children are patched; created, currency and the stored sums
                    // keep their values.
                    data.put("updated", System.currentTimeMillis());
                    budgetRef.updateChildren(data);
                    Analytics.with(this).sendBudgetEvent("update", "budget");
                }
                // Reached only when the chosen branch finished without a ParseException; on that
                // exception the screen stays open and a toast starts with the exception's message.
                setResult(RESULT_OK);
                finish();
            } catch (ParseException e) {
                Toast.makeText(this, e.getMessage()+" ist keine gültige Zahl.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Gib bitte min. eine Bezeichnung ein.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the label is required; desc and plannedBudget may be empty. The text is not trimmed, so
     * a label made of spaces passes.
     */
    private boolean isItemValid() {
        return !TextUtils.isEmpty(getStringSafe(label));
    }

    private String getStringSafe(EditText editText) {
        return editText.getText().toString();
    }

    private void initFields() {
        // The default locale's currency symbol becomes the format argument of each hint; every
        // {layout id, string id} pair in the array gets the same treatment.
        String currencySymbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol();

        for (int[] layoutData : new int[][]{
                {R.id.plannedBudgetLayout, R.string.hint_planned_budget}
        }) {
            TextInputLayout layout = (TextInputLayout) findViewById(layoutData[0]);
            layout.setHint(getString(layoutData[1], currencySymbol));
        }

        label = (EditText) findViewById(R.id.title);
        desc = (EditText) findViewById(R.id.description);
        plannedBudget = (EditText) findViewById(R.id.plannedBudget);
        // Uses the key listener type declared in BudgetItemEditActivity, the same type that class
        // defines for its own amount input.
        plannedBudget.setKeyListener(new BudgetItemEditActivity.NumericDigitsKeyListener());
        useTemplate = (CheckBox) findViewById(R.id.useTemplate);
        templateBenefits = findViewById(R.id.benefitsTemplate);
    }

    /**
     * A null snapshot value, such as a deleted node, closes the screen.
     */
    private void updateFields(BudgetInstance budgetInstance) {
        if (budgetInstance == null) {
            finish();
            return;
        }
        label.setText(budgetInstance.getLabel());
        desc.setText(budgetInstance.getDesc());
        plannedBudget.setText(editFormatter.formatAmount(budgetInstance.getPlannedBudget()));
    }

}
