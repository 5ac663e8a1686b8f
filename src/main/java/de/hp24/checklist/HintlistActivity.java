/*
 * Shows one hint list chosen by intent extras. onCreate sets the layout and finds the embedded
 * fragment; onStart, which runs each time the activity becomes visible, looks the hint list up by
 * topic id and hint list id, sets it as title, hands it to the fragment and records an analytics
 * event with the topic name and label.
 */
package de.hp24.checklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.teldalia.hp24.R;
import de.hp24.schema.Hintlist;
import de.hp24.userdata.ChecklistManager;
import de.hp24.utils.Analytics;

public class HintlistActivity extends Activity {

    public static final String EXTRA_HINTLIST_ID = "hintlistId";
    public static final String EXTRA_TOPIC_ID = "topicId";
    public static final String EXTRA_TOPIC_NAME = "topicName";
    private HintlistViewFragment hintlistView;
    private Hintlist hintlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hintlist_activity);
        hintlistView = (HintlistViewFragment) getFragmentManager().findFragmentById(R.id.hintlistViewFragment);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        String hintlistId = intent.getStringExtra(EXTRA_HINTLIST_ID);
        String topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
        String topicName = intent.getStringExtra(EXTRA_TOPIC_NAME);

        // The lookup needs both the topic id and the hint list id; a null result would fail at
        // getLabel below.
        hintlist = ChecklistManager.getInstance(this).getHintlistById(topicId, hintlistId);
        setTitle(hintlist.getLabel());
        hintlistView.setHintlist(hintlist);
        Analytics.with(this).hintlistStart(topicName, hintlist.getLabel());
    }
}
