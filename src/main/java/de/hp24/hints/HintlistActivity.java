/*
 * Shows the hints of one hint list. onCreate hides the loader at once because the list is read
 * synchronously. handleIntent then looks up the list through ChecklistManager, using the topic and
 * list ids from the launching intent, sets the title and installs the adapter. onStart reports the
 * visit to Analytics, which depends on onCreate having set hintlist and topicName.
 */
package de.hp24.hints;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.teldalia.hp24.R;
import de.hp24.schema.Hint;
import de.hp24.schema.Hintlist;
import de.hp24.userdata.ChecklistManager;
import de.hp24.utils.Analytics;
import de.hp24.utils.ToolbarActivity;

import java.util.ArrayList;

public class HintlistActivity extends ToolbarActivity {
    private RecyclerView recyclerView;
    private Hintlist hintlist;
    private String topicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_recycler_view_with_loader);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String hintlistId = intent.getStringExtra("hintlistId");
        String topicId = intent.getStringExtra("topicId");
        topicName = intent.getStringExtra("topicName");
        hintlist = ChecklistManager.getInstance(this).getHintlistById(topicId, hintlistId);
        updateTitle(hintlist.getLabel(), topicName);

        // The ArrayList copy gives the adapter its own list, separate from the one the Hintlist
        // returns.
        recyclerView.setAdapter(new HintlistAdapter(new ArrayList<Hint>(hintlist.getHint())));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.with(this).hintlistStart(topicName, hintlist.getLabel());
    }
}
