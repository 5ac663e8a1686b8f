/*
 * Screen for creating or editing a named variant (instance) of a checklist inside the guidebook of
 * the folder given by WEDDIAN_FOLDER_ID, with fields for label and description. The intent's
 * checklistRef extra picks the mode. When it is empty, the screen starts a new variant with a
 * suggested name; otherwise it loads the stored instance once from that database URL and offers
 * deletion. Saving and deleting go through a ChecklistUpdater built at the end of onCreate, and
 * the checklistRef field serves as the mode flag, since it stays null only when creating.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.schema.Checklist;
import de.hp24.schema.Topic;
import de.hp24.userdata.ChecklistManager;
import de.hp24.utils.ChecklistUtils;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.ToolbarActivity;

public class ChecklistEditActivity extends ToolbarActivity {

    private EditText label;
    private EditText desc;
    /**
     * Set only in edit mode; while it is null, a save creates a new instance instead of updating
     * an existing one.
     */
    private DatabaseReference checklistRef;

    private ChecklistUpdater checklistUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklist2_edit);
        initFields();

        // All four values come from the launching intent; topicId and CHECKLIST_ID must name a
        // checklist the manager knows, because checklist is used below without a null check.
        String checklistId = getIntent().getStringExtra("CHECKLIST_ID");
        String topicId = getIntent().getStringExtra("topicId");
        String weddianFolderId = getIntent().getStringExtra("WEDDIAN_FOLDER_ID");
        String checklistRefUrl = getIntent().getStringExtra("checklistRef");

        ChecklistManager checklistManager = ChecklistManager.getInstance(this);
        Topic topic = checklistManager.getTopicById(topicId);
        Checklist checklist = checklistManager.getChecklistById(topicId, checklistId);

        // The search button is shown only when the checklist has a service provider slug, and its
        // text is formatted with the provider's name.
        Button searchServiceProvider = (Button) findViewById(R.id.searchServiceProvider);
        if (TextUtils.isEmpty(checklist.getServiceProviderSlug())) {
            searchServiceProvider.setVisibility(View.GONE);
        } else {
            searchServiceProvider.setVisibility(View.VISIBLE);
            searchServiceProvider.setText(getString(R.string.search_serviceprovider, checklist.getServiceProvider()));
            searchServiceProvider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler gets no root references, because only the service provider
                    // search is used here and it needs nothing but the activity.
                    new CheckpointClickHandler(ChecklistEditActivity.this, null, null).onServiceProviderSearch(checklist.getServiceProviderSlug());
                }
            });
        }

        View infoText = findViewById(R.id.infoText);

        if (TextUtils.isEmpty(checklistRefUrl)) {
            // Create
            updateTitle("Neue Variante", null);
            findViewById(R.id.buttonDelete).setVisibility(View.GONE);

            // The label is prefilled with a name derived from the checklist, and the info text is
            // shown only while creating.
            label.setText(ChecklistUtils.getInitialInstanceName(checklist));
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
            updateTitle("Variante bearbeiten", null);
            // The stored value is read once rather than watched, so later remote changes do not
            // refresh the fields; a missing value gives a null instance and leaves the fields
            // empty.
            checklistRef = FirebaseDatabase.getInstance().getReferenceFromUrl(checklistRefUrl);
            checklistRef.addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(this) {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ChecklistInstance instance = dataSnapshot.getValue(ChecklistInstance.class);
                    if (instance != null) {
                        updateFields(instance);
                    }
                }
            });
            findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeleteInstance();
                }
            });
        }
        // Built last; save and delete are only reached through later user actions, so the updater
        // is in place before either can run.
        checklistUpdater = new ChecklistUpdater(topic, checklist, weddianFolderId, checklistManager);
    }

    /**
     * Asks for confirmation first; only the positive button starts the deletion, while cancel just
     * closes the dialog.
     */
    private void confirmDeleteInstance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warnung");
        builder.setMessage("Bist du sicher, dass diese Variante gelöscht werden soll?");
        builder.setPositiveButton("Ja", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteInstance();
            }
        });
        builder.setNegativeButton("Abbrechen", null);
        builder.show();
    }

    /**
     * The user cannot cancel the dialog, so it stays up until hideDialogAndFinishIfSaved dismisses
     * it when the write task completes.
     */
    private ProgressDialog createAndShowProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(getResources().getString(R.string.saving_checklist));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Removes the instance and its checkpoints, then closes the screen once the removal task
     * completes, whether or not it succeeded, and without setting a result.
     */
    private void deleteInstance() {
        checklistUpdater.deleteChecklist(checklistRef)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        finish();
                    }
                });
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.checklist2_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the save action is handled here; all other items fall through to the superclass.
        if (item.getItemId() == R.id.action_save) {
            saveInstance();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the model from the current field text and rejects it with a toast when the label is
     * empty, while the description may be empty. A non-null checklistRef selects an update of the
     * existing instance; otherwise a new instance is created along with its copied checkpoints.
     */
    private void saveInstance() {
        ChecklistModel model = new ChecklistModel(getStringSafe(label), getStringSafe(desc));
        if (model.isValid()) {
            final ProgressDialog progressDialog = createAndShowProgressDialog();
            if (checklistRef == null) {
                checklistUpdater.createChecklist(model)
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                // Dialog is dismissed on completion; RESULT_OK is set only on
                                // success.
                                hideDialogAndFinishIfSaved(progressDialog, task);
                            }
                        });
            } else {
                checklistUpdater.updateChecklist(model, checklistRef)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                hideDialogAndFinishIfSaved(progressDialog, task);
                            }
                        });
            }
        } else {
            Toast.makeText(this, "Gib bitte min. eine Bezeichnung ein.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On failure the screen stays open with the user's input intact, so the save can be retried.
     */
    private void hideDialogAndFinishIfSaved(ProgressDialog progressDialog, Task<?> task) {
        progressDialog.dismiss();
        if (!task.isSuccessful()) {
            Toast.makeText(this, "Die Variante konnte nicht gespeichert werden.", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Returns the field's text as it stands, without trimming.
     */
    private String getStringSafe(EditText editText) {
        return editText.getText().toString();
    }

    private void initFields() {
        label = (EditText) findViewById(R.id.title);
        desc = (EditText) findViewById(R.id.description);
    }

    private void updateFields(ChecklistInstance checklistInstance) {
        label.setText(checklistInstance.getLabel());
        desc.setText(checklistInstance.getDesc());
    }
}
