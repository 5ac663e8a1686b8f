/*
 * Lists nearby wedding fairs in a RecyclerView, loaded from the web service with the parameters
 * LocationHelper gives. When location setup is needed, onStart shows a snackbar that leads to a
 * dialog. The dialog either asks for the location permission or opens a place picker. Both paths
 * end in onLocationSourceChanged, which resets the helper and loads again. Tapping a fair
 * serializes it to JSON and opens FairActivity.
 */
package de.hp24.fairs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.teldalia.hp24.R;
import de.hp24.utils.Analytics;
import de.hp24.utils.JsonUtils;
import de.hp24.utils.ToolbarActivity;
import de.hp24.utils.WeddianIntents;
import de.hp24.utils.location.LocationClickListener;
import de.hp24.utils.location.LocationHelper;
import de.hp24.webservice.UiThreadCallback;
import de.hp24.webservice.WeddianServiceGenerator;
import de.hp24.weddianfolder.WeddianFolderConfigActivity;
import de.weddian.weddingfair.NearWeddingFair;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FairListActivity extends ToolbarActivity implements LocationClickListener<NearWeddingFair>
{
    private RecyclerView recyclerView;
    private LinearLayout progressBar;
    private LocationHelper locationHelper;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_loader);
        setupToolbar(0, 0);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressBar = (LinearLayout) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The helper must exist before loadData, because loadData reads its request parameters.
        locationHelper = new LocationHelper(this);
        loadData();
    }

    private void loadData()
    {
        // The list stays hidden while the request runs. The progress bar is handed to the callback
        // together with the activity.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Call<List<NearWeddingFair>> weddingFairsCall = WeddianServiceGenerator.create(this).getWeddingFairs(locationHelper.createParams());
        weddingFairsCall.enqueue(new UiThreadCallback<List<NearWeddingFair>>(this, progressBar) {
            @Override
            public void onResponseOnUiThread(Call<List<NearWeddingFair>> call, Response<List<NearWeddingFair>> response)
            {
                // The list is shown again on success and on failure. After a failed reload it
                // keeps any adapter from an earlier load, and a toast reports the error.
                recyclerView.setVisibility(View.VISIBLE);
                if (response.isSuccessful())
                {
                    // Each successful load replaces the adapter with a new one built from the
                    // response. The activity itself receives the row taps.
                    NearWeddingFairAdapter nearWeddingFairAdapter = new NearWeddingFairAdapter(response.body(), FairListActivity.this);
                    recyclerView.setAdapter(nearWeddingFairAdapter);
                }
                else
                {
                    Toast.makeText(FairListActivity.this, "Daten konnten nicht geladen werden.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Offers two location sources. The positive button asks for the device location permission,
     * and the negative button picks a city instead.
     */
    private void showLocationSetup()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.query_location_title);
        builder.setMessage(R.string.query_location);
        builder.setPositiveButton(R.string.query_location_nearby, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                locationHelper.askForLocationPermission(FairListActivity.this);
            }
        });
        builder.setNegativeButton(R.string.query_location_near_city, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                askForPlace();
            }
        });
        builder.show();
    }

    private void askForPlace()
    {
        // Request code WEDDIAN_CONFIG_FOR_PLACE is matched in onActivityResult; the list reloads only when the place
        // picker returns RESULT_OK.
        startActivityForResult(new Intent(this, WeddianFolderConfigActivity.class), WeddianIntents.RequestCode.WEDDIAN_CONFIG_FOR_PLACE);
    }

    /**
     * Other request codes are passed to super. A cancelled place picker leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == WeddianIntents.RequestCode.WEDDIAN_CONFIG_FOR_PLACE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                onLocationSourceChanged();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request code LOCATION_PERMISSION_REQUEST_CODE is assumed to be the one used by askForLocationPermission.
        if (requestCode == LocationHelper.LOCATION_PERMISSION_REQUEST_CODE)
        {
            // A reload starts for each granted ACCESS_COARSE_LOCATION entry. A denial, or a grant
            // of other permissions only, starts nothing.
            for (int x = 0; x < permissions.length; x++)
            {
                if (permissions[x].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[x] == PackageManager.PERMISSION_GRANTED)
                {
                    onLocationSourceChanged();
                }
            }
        }
    }

    /**
     * The helper is reset first, so the loadData that follows builds its parameters from the new
     * source.
     */
    public void onLocationSourceChanged()
    {
        locationHelper.reinitAfterPermissionChange();
        loadData();
    }

    @Override
    public void onLocationClick(NearWeddingFair location)
    {
        // Only the WeddingFair goes along, as JSON text, so the distance is not passed to the
        // detail screen.
        Intent intent = new Intent(this, FairActivity.class);
        intent.putExtra(FairActivity.INTENT_FAIR, JsonUtils.serialize(location.getWeddingFair()));
        startActivity(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // This check runs on every start, so the snackbar comes back each time the screen
        // reappears while setup is still needed. LENGTH_INDEFINITE keeps it up until the action is
        // used or it is dismissed.
        if (locationHelper.needsLocationSetup())
        {
            Snackbar.make(coordinatorLayout, R.string.snackbar_location_title, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.snackbar_location_action, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showLocationSetup();
                        }
                    })
                    .show();
        }
        // Reports an app start with this screen's name and the launching intent on every onStart.
        Analytics.with(this).appStart(this, "hochzeitsmessen", getIntent());
    }

}
