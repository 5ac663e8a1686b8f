/*
 * Lists invitation card categories fetched from the web service and opens the card list for the
 * one the user picks. The request runs on each start with the loader shown and the list hidden;
 * the response callback swaps the two and installs an adapter that reports selections back through
 * onListItemSelected. The chosen category's title travels as the "CATEGORY" extra, the key the
 * card list screen reads in its onCreate.
 */
package de.hp24.invitationcards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.list.ListItemSelectedListener;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InvitationCardCategoryActivity extends AppCompatActivity implements ListItemSelectedListener<InvitationCardCategory> {

    private RecyclerView recyclerView;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_loader);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before the title is set, so the title is shown on it.
        setSupportActionBar(toolbar);
        setTitle("Einladungskarten - Kategorien");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, so coming back from a category's card list fetches the categories
        // again and logs another view.
        loadData();
        Analytics.with(this).invitationCardsCategories();
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        WeddianServiceGenerator.create(this).getInvitationCardCategories().enqueue(new UiThreadCallback<List<InvitationCardCategory>>(this, progressBar) {
            @Override
            public void onResponseOnUiThread(Call<List<InvitationCardCategory>> call, Response<List<InvitationCardCategory>> response) {
                // The loader is hidden here in the callback before the list is made visible.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new InvitationCardCategoryAdapter(response.body(), InvitationCardCategoryActivity.this));
            }
        });
    }

    @Override
    public void onListItemSelected(InvitationCardCategory item) {
        Intent intent = new Intent(this, InvitationCardActivity.class);
        // The title becomes the card list's request argument, toolbar subtitle and analytics label
        // there.
        intent.putExtra("CATEGORY", item.getTitle());
        intent.putExtra("url", item.getUrl());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionsItemSelected = false;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            isOptionsItemSelected = true;
        }

        // Home (up) finishes this screen; any other item goes to the superclass.
        return isOptionsItemSelected || super.onOptionsItemSelected(item);
    }

}
