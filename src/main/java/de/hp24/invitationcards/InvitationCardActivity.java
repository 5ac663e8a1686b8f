/*
 * Shows the invitation cards of one category in a vertical list, fetched from the web service each
 * time the screen starts. The category title arrives as the "CATEGORY" intent extra and serves as
 * toolbar subtitle, request argument and analytics label. Before the request the loader is shown
 * and the list hidden; the response callback reveals the list and installs an adapter that reports
 * taps back to this activity. A tap opens the card's link, the share button sends it as plain text
 * through a chooser, and both log an analytics event.
 */
package de.hp24.invitationcards;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InvitationCardActivity extends AppCompatActivity implements InvitationCardAdapter.InvitationCardClickListener {

    private RecyclerView recyclerView;
    private View progressBar;
    /**
     * Set once in onCreate from the intent extra and then passed unchanged to the toolbar, the
     * request and analytics; it is null when the starting intent carries no such extra.
     */
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_loader);
        category = getIntent().getStringExtra("CATEGORY");
        progressBar = findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setTitle("Einladungskarten");
            toolbar.setSubtitle(category);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning from the browser or the share
        // chooser fetches the list again and logs another view.
        loadData();
        Analytics.with(this).invitationCards(category);
    }

    private void loadData() {
        // The loader stays visible and the list stays gone until the response callback runs.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        WeddianServiceGenerator.create(this).getInvitationCards(category).enqueue(new UiThreadCallback<List<InvitationCard>>(this, progressBar) {
            @Override
            public void onResponseOnUiThread(Call<List<InvitationCard>> call, Response<List<InvitationCard>> response) {
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter replaces the old one on every load, and this activity is its
                // listener, so row taps arrive in onClick and onShare.
                recyclerView.setAdapter(new InvitationCardAdapter(response.body(), InvitationCardActivity.this));
            }
        });
    }

    @Override
    public void onClick(InvitationCard invitationCard) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(invitationCard.getLinkUrl()));
        startActivity(intent);
        // The label joins brand and name with a spaced dash, e.g. brand "A" and name "B" give "A -
        // B".
        Analytics.with(this).sendInvitationCard("click", invitationCard.getBrand() + " - " + invitationCard.getName());
    }

    @Override
    public void onShare(InvitationCard invitationCard) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Einladungskarte: " + invitationCard.getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, invitationCard.getLinkUrl());
        this.startActivity(Intent.createChooser(shareIntent, "Einladungskarte teilen"));
        Analytics.with(this).sendShareEvent("invitationcards", invitationCard.getBrand() + " - " + invitationCard.getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionsItemSelected = false;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            isOptionsItemSelected = true;
        }

        // The check short-circuits, so the superclass only handles items other than the home (up)
        // button, which closes this screen.
        return isOptionsItemSelected || super.onOptionsItemSelected(item);
    }

}
