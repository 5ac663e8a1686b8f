/*
 * Shows one checklist's checkpoints in a list backed by the realtime database. onCreate turns two
 * database URLs from the intent extras into references and sets the toolbar, but builds no adapter
 * yet. Each onStart creates a fresh ChecklistAdapter over the sub-checklist reference, with a
 * CheckpointClickHandler bound to the checkpoint reference and root checklist, then reveals the
 * list and logs a checklist start. Each onStop cleans that adapter up, so one adapter lives per
 * visible period.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.ToolbarActivity;

public class SimpleChecklistActivity extends ToolbarActivity {
    private DatabaseReference checkpointRef;

    private DatabaseReference subChecklistRef;
    private ChecklistAdapter adapter;
    private RecyclerView recyclerView;
    private String title;
    private String rootChecklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklist2_activity);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        String checkpointRefUrl = getIntent().getStringExtra("checkpointRef");
        String subChecklistRefUrl = getIntent().getStringExtra("subChecklistRef");

        // Both extras must hold database URLs; they are resolved once here and reused on every
        // later onStart.
        subChecklistRef = FirebaseDatabase.getInstance().getReferenceFromUrl(subChecklistRefUrl);
        checkpointRef = FirebaseDatabase.getInstance().getReferenceFromUrl(checkpointRefUrl);
        title = getIntent().getStringExtra("title");
        rootChecklist = getIntent().getStringExtra("rootChecklist");

        String subtitle = getIntent().getStringExtra("subtitle");
        setupToolbar(title, subtitle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is built on every start because onStop cleans up the previous one, which
        // is not reused.
        adapter = new ChecklistAdapter(subChecklistRef, new CheckpointClickHandler(this, checkpointRef, rootChecklist));
        recyclerView.setAdapter(adapter);
        // The progress bar is hidden as soon as the adapter is attached, not when its data has
        // arrived.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        Analytics.with(this).checklistStart(rootChecklist, title);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cleanupAdapter();
    }

    private void cleanupAdapter() {
        // The adapter is only assigned in onStart, so the check covers a stop that comes before
        // any start.
        if(adapter != null) {
            adapter.cleanup();
        }
    }

}
