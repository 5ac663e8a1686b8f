/*
 * Screen for creating or editing one budget item, where amounts are typed as decimal text and
 * stored as integer cents. The intent extras give a folder id, the category URL, the item-list URL
 * and, when editing, the item URL, which switches between create mode and edit mode. In edit mode
 * the item is loaded once and copied into the fields. On each start the category's plannedGuests
 * is fetched so per-guest totals can be recomputed as the planned and actual fields change. Saving
 * either pushes a new child under the item list or updates the existing item's fields, then
 * finishes.
 */
package de.hp24.weddianfolder.budget;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.WeddianIntents;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class BudgetItemEditActivity extends ToolbarActivity {

    private EditText label;
    private EditText desc;
    private EditText planned;
    private EditText actual;
    private EditText amountPaid;
    private TextView costHint;
    private CheckBox costPerGuest;
    private View calculatedViews;
    private EditText calculatedActual;
    private EditText calculatedPlanned;
    private View missingPlannedGuestsHint;
    /**
     * Passed on unchanged to the category editor opened from the missing-guests hint.
     */
    private String weddianFolderId;
    private String budgetCategoryRefUrl;
    private String budgetItemsRefUrl;
    /**
     * Null in create mode; saveItem uses this to choose between push and update, and the delete
     * button only exists when it is set.
     */
    private DatabaseReference budgetItemRef;
    private CentCurrencyEditFormatter editFormatter = new CentCurrencyEditFormatter();
    /**
     * Null until the category has been read, and stays null when the category has no
     * plannedGuests; the per-guest views depend on this.
     */
    private Integer plannedGuests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_item_edit);
        // Must run before anything else touches the views, because the listeners and the load
        // callback below use the fields it assigns.
        initFields();
        weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        budgetCategoryRefUrl = getIntent().getStringExtra("budgetCategoryRef");
        budgetItemsRefUrl = getIntent().getStringExtra("budgetItemListRef");
        String budgetItemRefUrl = getIntent().getStringExtra("budgetItemRef");
        // An empty or absent item URL means create mode, so there is nothing to delete.
        if (TextUtils.isEmpty(budgetItemRefUrl)) {
            updateTitle("Neuer Eintrag", null);
            findViewById(R.id.buttonDelete).setVisibility(View.GONE);
        } else {
            updateTitle("Eintrag bearbeiten", null);
            budgetItemRef = FirebaseDatabase.getInstance().getReferenceFromUrl(budgetItemRefUrl);
            // Reads the item once rather than listening continuously, so edits made elsewhere
            // after opening do not overwrite what the user is typing.
            budgetItemRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
                @Override
                public void onExistingDataChange(DataSnapshot dataSnapshot) {
                    BudgetItem budgetItem = dataSnapshot.getValue(BudgetItem.class);
                    updateFields(budgetItem);
                }
            });
            findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.with(BudgetItemEditActivity.this).sendBudgetEvent("delete", "item");
                    // The removal is not awaited; the screen closes at once.
                    budgetItemRef.removeValue();
                    finish();
                }
            });
        }
    }

    /**
     * Runs from onStart, so returning from the category editor picks up a newly entered guest
     * count. The per-guest hints are pluralised by the guest count, with the currency symbol and
     * the count as format arguments.
     */
    private void updateCategoryData() {
        FirebaseDatabase.getInstance().getReferenceFromUrl(budgetCategoryRefUrl).addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
            @Override
            public void onExistingDataChange(DataSnapshot dataSnapshot) {
                plannedGuests = dataSnapshot.child("plannedGuests").getValue(Integer.class);
                // Recomputed even when plannedGuests is null, so the calculated fields fall back
                // to "-" and the missing-guests hint is shown if needed.
                updateCalculatedValues();
                if (plannedGuests != null) {
                    String currencySymbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol();
                    for (int[] layoutData : new int[][]{
                            {R.id.calculatedActualCostLayout, R.plurals.hint_actual_per_guest},
                            {R.id.calculatedPlannedCostLayout, R.plurals.hint_planned_per_guest}}) {
                        TextInputLayout layout = findViewById(layoutData[0]);
                        layout.setHint(getResources().getQuantityString(layoutData[1], plannedGuests, currencySymbol, plannedGuests));
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateCategoryData();
        Analytics.with(this).sendBudgetplaner("/editItem");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.budget_item_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_save) {
            saveItem();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void saveItem() {
        if (isItemValid()) {
            try {
                // Create mode writes a whole object with a generated key; edit mode writes only
                // the listed children, so fields such as the stored cost hint are kept.
                if (budgetItemRef == null) {
                    BudgetItem budgetItem = new BudgetItem();
                    budgetItem.setLabel(getStringSafe(label));
                    budgetItem.setDesc(getStringSafe(desc));
                    budgetItem.setActualCost(editFormatter.getAmountSafe(actual));
                    budgetItem.setPlannedCost(editFormatter.getAmountSafe(planned));
                    budgetItem.setAmountPaid(editFormatter.getAmountSafe(amountPaid));
                    budgetItem.setCostPerGuest(costPerGuest.isChecked());
                    FirebaseDatabase.getInstance().getReferenceFromUrl(budgetItemsRefUrl).push().setValue(budgetItem);
                    Analytics.with(this).sendBudgetEvent("create", "item");
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("label", getStringSafe(label));
                    data.put("desc", getStringSafe(desc));
                    data.put("actualCost", editFormatter.getAmountSafe(actual));
                    data.put("plannedCost", editFormatter.getAmountSafe(planned));
                    data.put("amountPaid", editFormatter.getAmountSafe(amountPaid));
                    data.put("costPerGuest", costPerGuest.isChecked());
                    // Only updates get this timestamp.
                    data.put("updated", System.currentTimeMillis());
                    budgetItemRef.updateChildren(data);
                    Analytics.with(this).sendBudgetEvent("update", "item");
                }
                finish();
            } catch (ParseException e) {
                Toast.makeText(this, e.getLocalizedMessage() + " ist keine gültige Zahl", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Gib bitte min. eine Bezeichnung ein.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the label is required; a label of spaces counts as present, and empty amount fields are
     * saved as null.
     */
    private boolean isItemValid() {
        return !TextUtils.isEmpty(getStringSafe(label));
    }

    private String getStringSafe(EditText editText) {
        return editText.getText().toString();
    }

    private void initFields() {
        // The amount hints take the default locale's currency symbol as their format argument.
        String currencySymbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol();
        for (int[] layoutData : new int[][]{{R.id.actualCostLayout, R.string.hint_actual},
                {R.id.plannedCostLayout, R.string.hint_planned},
                {R.id.amountPaidLayout, R.string.hint_paid}}) {
            TextInputLayout layout = findViewById(layoutData[0]);
            layout.setHint(getString(layoutData[1], currencySymbol));
        }
        label = findViewById(R.id.title);
        desc = findViewById(R.id.description);
        planned = findViewById(R.id.planned_costs);
        // Restricts typing to digits, comma and dot, so the parser mostly sees number-like text.
        planned.setKeyListener(new NumericDigitsKeyListener());
        planned.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the per-guest totals on every edit of the planned cost.
                updateCalculatedValues();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        actual = findViewById(R.id.actual_costs);
        actual.setKeyListener(new NumericDigitsKeyListener());
        actual.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The actual field recomputes after the edit rather than during it; both routes
                // call the same update.
                updateCalculatedValues();
            }
        });
        amountPaid = findViewById(R.id.amountPaid);
        amountPaid.setKeyListener(new NumericDigitsKeyListener());
        costHint = findViewById(R.id.costHint);
        costPerGuest = findViewById(R.id.costPerGuest);
        // Turning per-guest mode off hides the calculated views and the missing-guests hint;
        // turning it on shows the hint only while no guest count is known.
        costPerGuest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calculatedViews.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                missingPlannedGuestsHint.setVisibility(plannedGuests != null || !isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // The listeners above read these views, so they must not fire before this point; they only
        // react to later user input or updateFields.
        calculatedViews = findViewById(R.id.calculatedValues);
        calculatedActual = findViewById(R.id.calculatedActualCosts);
        calculatedPlanned = findViewById(R.id.calculatedPlannedCosts);
        missingPlannedGuestsHint = findViewById(R.id.missingPlannedGuestsHint);
        missingPlannedGuestsHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(BudgetItemEditActivity.this, BudgetCategoryEditActivity.class);
                intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
                intent.putExtra("budgetCategoryRef", budgetCategoryRefUrl);
                // Lets the user enter plannedGuests for the category; onStart reloads it when this
                // screen comes back.
                startActivityForResult(intent, WeddianIntents.RequestCode.BUDGET_CATEGORY);
            }
        });
    }

    private void updateFields(BudgetItem budgetItem) {
        label.setText(budgetItem.getLabel());
        desc.setText(budgetItem.getDesc());
        planned.setText(editFormatter.formatAmount(budgetItem.getPlannedCost()));
        actual.setText(editFormatter.formatAmount(budgetItem.getActualCost()));
        amountPaid.setText(editFormatter.formatAmount(budgetItem.getAmountPaid()));
        // The cost hint is shown only when the stored item has one, which is the case for items
        // seeded with an estimate.
        costHint.setVisibility(TextUtils.isEmpty(budgetItem.getCostHint()) ? View.GONE : View.VISIBLE);
        costHint.setText("Richtwert: " + budgetItem.getCostHint());
        // Setting the checkbox also triggers its listener, which sets the missing-guests hint to
        // match.
        costPerGuest.setChecked(budgetItem.isCostPerGuest());
        calculatedViews.setVisibility(budgetItem.isCostPerGuest() ? View.VISIBLE : View.GONE);
        updateCalculatedValues();
    }

    private void updateCalculatedValues() {
        if (plannedGuests != null) {
            updateCalculatedField(calculatedActual, actual);
            updateCalculatedField(calculatedPlanned, planned);
        } else {
            calculatedActual.setText("-");
            calculatedPlanned.setText("-");
        }
        // The hint is visible only when per-guest mode is on and the guest count is still unknown.
        missingPlannedGuestsHint.setVisibility(plannedGuests != null || !costPerGuest.isChecked() ? View.GONE : View.VISIBLE);
    }

    /**
     * Output is the input amount times the guest count, in cents: 25,00 becomes 2500 cents, and
     * with 80 guests 200000 cents, shown as 2000. An empty input gives a null amount whose
     * unboxing throws, and unparseable text throws ParseException; both cases show "-".
     */
    private void updateCalculatedField(EditText outputField, EditText inputField) {
        try {
            outputField.setText(editFormatter.formatAmount(plannedGuests * editFormatter.getAmountSafe(inputField)));
        } catch (Exception e) {
            outputField.setText("-");
        }
    }

    /**
     * Accepts digits plus both comma and dot, so either decimal separator can be typed; the input
     * type asks the keyboard for decimal numbers.
     */
    public static class NumericDigitsKeyListener extends DigitsKeyListener {

        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ',', '.'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
    }
}
