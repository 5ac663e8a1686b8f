/*
 * Resolves the topic and checklist from the intent, then on each folder start checks Plus access,
 * watches this user's active-variant marker and shows that variant's title and live checkpoint
 * list. The marker drives everything: setting it, through the variant dialog or a creation, makes
 * the active listener call showInstance, and removing it makes the listener fall back to creating
 * a first variant or forcing a choice. removeListeners and the verifyGeneration counter tie all
 * database listeners and pending Plus answers to one start, so onStop and a folder change leave
 * nothing attached. creatingVariant keeps a creation from starting twice at once.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.teldalia.hp24.R;
import de.hp24.account.BaseWeddianFolderActivity;
import de.hp24.iab.ShopActivity;
import de.hp24.schema.Checklist;
import de.hp24.schema.Topic;
import de.hp24.userdata.ChecklistManager;
import de.hp24.utils.Analytics;
import de.hp24.utils.ChecklistUtils;
import de.hp24.utils.FinishActivityOnErrorValueListener;
import de.hp24.utils.PlusPaketVerifier;
import de.hp24.utils.PreferencesUtils;
import de.hp24.weddianfolder.guidebook.checklist.utils.OldChecklistConverter;

/**
 * Shows the folder's active variant of one topic checklist: guidebook/<folderId>/checklist/<id>
 * holds the variants (instances/list) and each user's active one (instances/active/<uid>), and
 * guidebook/<folderId>/checkpoint/<instance> its checkpoints. Without any variant the old local
 * answers are converted once, else the first variant is created from the topic's schema. Variants
 * are created, edited and deleted through ChecklistEditActivity (request 113).
 * Extras: "topicId" and "CHECKLIST_ID".
 */
public class ChecklistActivity extends BaseWeddianFolderActivity {

    private static final int REQUEST_EDIT_VARIANT = 113;

    private Topic topic;
    private Checklist checklist;
    private RecyclerView recyclerView;
    private ChecklistAdapter adapter;

    private DatabaseReference checklistRef;
    /**
     * activeRef is the marker node the screen reacts to: choosing a variant sets it, and a deleted
     * variant gets it removed.
     */
    private DatabaseReference activeRef;
    /**
     * activeListener and instanceListener are kept so they can be detached later; removeListeners
     * sets them to null so a detach never runs twice.
     */
    private ValueEventListener activeListener;
    private DatabaseReference instanceRef;
    private ValueEventListener instanceListener;
    private AlertDialog variantDialog;
    /**
     * True from the start of createFirstVariant until its conversion or creation task completes,
     * so repeated active-listener callbacks do not start a second one.
     */
    private boolean creatingVariant;
    /**
     * Incremented by removeListeners; a Plus verification started under an older value no longer
     * attaches listeners when it answers.
     */
    private int verifyGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklist2_activity);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The ids must name a checklist of the topic's schema.
        String topicId = getIntent().getStringExtra("topicId");
        String checklistId = getIntent().getStringExtra("CHECKLIST_ID");
        ChecklistManager checklistManager = ChecklistManager.getInstance(this);
        topic = checklistManager.getTopicById(topicId);
        checklist = checklistManager.getChecklistById(topicId, checklistId);

        // The topic label is the second title part until showInstance replaces it with the
        // variant's label.
        setupToolbar(checklist.getLabel(), topic.getLabel());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.with(this).checklistStart(checklist.getLabel(), null);
    }

    /**
     * Runs on every start and on every change of the folder id, so earlier listeners are removed
     * first. Without Plus for the topic (as its topic row checks) the shop opens instead. The
     * active marker is watched live: a new, chosen or deleted variant shows at once.
     */
    @Override
    protected void onStartWithWeddianFolderId(final String weddianFolderId) {
        super.onStartWithWeddianFolderId(weddianFolderId);
        removeListeners();
        // Captured after removeListeners has incremented the counter, so only the answer to this
        // start matches.
        final int generation = verifyGeneration;
        PlusPaketVerifier.with(this, weddianFolderId).verifyItem(topic.getTopicId(), checklist, new PlusPaketVerifier.VerifyItemListener() {
            @Override
            public void onVerifyItem(boolean itemAvailable) {
                if (itemAvailable) {
                    // A stale answer, from before onStop or from an earlier start, is dropped
                    // here.
                    if (generation == verifyGeneration) {
                        showActiveVariant(weddianFolderId);
                    }
                } else {
                    ShopActivity.launchActivity(ChecklistActivity.this, topic.getLabel());
                    finish();
                }
            }
        });
    }

    private void showActiveVariant(String weddianFolderId) {
        checklistRef = FirebaseDatabase.getInstance()
                .getReference("guidebook")
                .child(weddianFolderId)
                .child("checklist")
                .child(checklist.getChecklistId());
        // The marker is keyed by the signed-in user's uid, so users of the same folder can each
        // keep a different variant active.
        activeRef = checklistRef.child("instances").child("active").child(firebaseAuth.getCurrentUser().getUid());
        activeListener = new FinishActivityOnErrorValueListener(this) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The marker holds the key of a variant under instances/list.
                    showInstance(dataSnapshot.getValue(String.class));
                } else {
                    // A one-time read is enough here, because only the variant count at this
                    // moment decides what happens next.
                    checklistRef.child("instances").child("list").addListenerForSingleValueEvent(new FinishActivityOnErrorValueListener(ChecklistActivity.this) {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getChildrenCount() == 0) {
                                createFirstVariant();
                            } else {
                                // Variants exist but none is marked for this user, so a
                                // non-cancelable choice is shown.
                                changeVariant(false);
                            }
                        }
                    });
                }
            }
        };
        activeRef.addValueEventListener(activeListener);
    }

    /**
     * The old local answers are converted only once; the preference flag is set after a successful
     * conversion, as the budget and the guest list do with theirs.
     */
    private void createFirstVariant() {
        // Also returns once the activity is finishing, e.g. after a failed conversion has called
        // finish.
        if (creatingVariant || isFinishing()) {
            return;
        }
        creatingVariant = true;
        // A set flag means the conversion already ran on this device, so a fresh variant comes
        // straight from the schema.
        if (PreferencesUtils.getPreference(this, PreferencesUtils.KEY_INTERNAL_CHECKLIST_CONVERTED, false)) {
            createVariantFromSchema();
        } else {
            convertOldChecklists();
        }
    }

    private void convertOldChecklists() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.converting_checklist));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the screen stays blocked until the converter's task completes.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new OldChecklistConverter(this, ChecklistManager.getInstance(this))
                .convert(weddianFolderId, checklist.getChecklistId(), firebaseAuth)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {
                            // Set on any successful conversion, whether or not it produced a
                            // variant for this checklist, so the conversion never runs again.
                            PreferencesUtils.setPreference(ChecklistActivity.this, PreferencesUtils.KEY_INTERNAL_CHECKLIST_CONVERTED, true);
                            // A converted variant of this checklist is already marked active;
                            // without one the checklist starts fresh.
                            if (task.getResult() == null) {
                                createVariantFromSchema();
                            } else {
                                // Only the guard is reset; the active listener picks up the
                                // converted variant's marker and shows it.
                                creatingVariant = false;
                            }
                        } else {
                            creatingVariant = false;
                            FirebaseCrash.report(task.getException());
                            Toast.makeText(ChecklistActivity.this, "Konvertierung fehlgeschlagen", Toast.LENGTH_SHORT).show();
                            // The flag stays unset, so the next open tries the conversion again.
                            finish();
                        }
                    }
                });
    }

    /**
     * The updater marks the new variant active, which the active listener then shows.
     */
    private void createVariantFromSchema() {
        ChecklistModel model = new ChecklistModel(ChecklistUtils.getInitialInstanceName(checklist), null);
        new ChecklistUpdater(topic, checklist, weddianFolderId, ChecklistManager.getInstance(this))
                .createChecklist(model)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // Reset on success and on failure alike; after a failure no marker is set,
                        // so nothing is shown until the next start tries again.
                        creatingVariant = false;
                        if (!task.isSuccessful()) {
                            FirebaseCrash.report(task.getException());
                            Toast.makeText(ChecklistActivity.this, "Checkliste konnte nicht angelegt werden", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Replaces the shown variant. A marker that points at a deleted variant is removed, so the
     * active listener offers another one.
     */
    private void showInstance(String instanceId) {
        // The previous variant is detached first, so a marker change never leaves two variants
        // updating the title or the list.
        if (instanceRef != null && instanceListener != null) {
            instanceRef.removeEventListener(instanceListener);
        }
        cleanupAdapter();

        // instanceRef stays set after removeListeners, so the edit menu action still addresses the
        // last shown variant.
        instanceRef = checklistRef.child("instances").child("list").child(instanceId);
        instanceListener = new FinishActivityOnErrorValueListener(this) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ChecklistInstance checklistInstance = dataSnapshot.getValue(ChecklistInstance.class);
                    // The variant's label becomes the second title part, next to the checklist
                    // label.
                    updateTitle(checklist.getLabel(), checklistInstance.getLabel());
                } else if (activeRef != null) {
                    // Removing the marker fires the active listener with no data, which leads to a
                    // creation or to the choice dialog.
                    activeRef.removeValue();
                }
            }
        };
        instanceRef.addValueEventListener(instanceListener);

        // Checkpoints sit in a separate tree keyed by the variant key, not below the variant node.
        DatabaseReference checkpointsRef = FirebaseDatabase.getInstance()
                .getReference("guidebook")
                .child(weddianFolderId)
                .child("checkpoint")
                .child(instanceId);
        adapter = new ChecklistAdapter(checkpointsRef, new CheckpointClickHandler(this, null, checklist.getLabel()));
        recyclerView.setAdapter(adapter);

        // The list becomes visible as soon as an adapter is attached, before its first rows
        // arrive.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Lists the folder's variants; the chosen one becomes this user's active variant. Without an
     * active variant the dialog cannot be cancelled, which forces a choice.
     */
    private void changeVariant(boolean cancelable) {
        // checklistRef is still null until the Plus check has answered, e.g. when the menu is used
        // right after start.
        if (isFinishing() || checklistRef == null) {
            return;
        }
        // Only one dialog exists at a time; dismissing the old one also cleans up its list adapter
        // through its dismiss listener.
        dismissVariantDialog();
        final FirebaseListAdapter<ChecklistInstance> variants = new FirebaseListAdapter<ChecklistInstance>(this,
                ChecklistInstance.class, android.R.layout.simple_list_item_2, checklistRef.child("instances").child("list")) {
            @Override
            protected void populateView(View view, ChecklistInstance checklistInstance, int position) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(checklistInstance.getLabel());
                TextView desc = (TextView) view.findViewById(android.R.id.text2);
                desc.setText(checklistInstance.getDesc());
                desc.setVisibility(TextUtils.isEmpty(checklistInstance.getDesc()) ? View.GONE : View.VISIBLE);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Variante wählen");
        builder.setCancelable(cancelable);
        builder.setAdapter(variants, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the marker is written; the active listener then calls showInstance for the
                // chosen key. AlertDialog closes itself after a list click.
                activeRef.setValue(variants.getRef(which).getKey());
            }
        });
        builder.setPositiveButton("Neue Variante", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startEditActivity(null);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the list adapter's database listener whenever the dialog goes away,
                // whether by a choice, a cancel or dismissVariantDialog.
                variants.cleanup();
            }
        });
        variantDialog = builder.show();
    }

    private void dismissVariantDialog() {
        if (variantDialog != null && variantDialog.isShowing()) {
            variantDialog.dismiss();
        }
        variantDialog = null;
    }

    /**
     * A null checklistRef creates a new variant, otherwise the given variant is edited (or deleted)
     * there.
     */
    private void startEditActivity(String checklistRefUrl) {
        Intent intent = new Intent(this, ChecklistEditActivity.class);
        intent.putExtra("CHECKLIST_ID", checklist.getChecklistId());
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("WEDDIAN_FOLDER_ID", weddianFolderId);
        if (checklistRefUrl != null) {
            intent.putExtra("checklistRef", checklistRefUrl);
        }
        startActivityForResult(intent, REQUEST_EDIT_VARIANT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.checklist2_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_change_variant) {
            // From the menu the dialog is cancelable, unlike the forced choice shown when no
            // marker exists.
            changeVariant(true);
        } else if (itemId == R.id.action_new_variant) {
            // Ignored until the base class has supplied a folder id.
            if (weddianFolderId != null) {
                startEditActivity(null);
            }
        } else if (itemId == R.id.action_edit) {
            if (instanceRef != null) {
                // toString of a DatabaseReference is its full URL, which is passed on as the
                // checklistRef extra.
                startEditActivity(instanceRef.toString());
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed so that its list adapter stops listening while the activity is
        // stopped.
        dismissVariantDialog();
        removeListeners();
    }

    private void removeListeners() {
        // Bumping the counter invalidates any Plus verification still pending from this start.
        verifyGeneration++;
        if (activeRef != null && activeListener != null) {
            activeRef.removeEventListener(activeListener);
            activeListener = null;
        }
        if (instanceRef != null && instanceListener != null) {
            instanceRef.removeEventListener(instanceListener);
            instanceListener = null;
        }
        cleanupAdapter();
    }

    private void cleanupAdapter() {
        if (adapter != null) {
            // cleanup detaches the adapter's checkpoint listener; nulling the field lets
            // showInstance and removeListeners both call this safely in a row.
            adapter.cleanup();
            adapter = null;
        }
    }
}
